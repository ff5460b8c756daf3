/*
 * Shows the Settings background asset as a static image and lets the user set it as the system
 * wallpaper. onCreate inflates the layout, and initViews loads the bitmap once. That same bitmap
 * goes to the apply button, which sets it through WallpaperManager, shows a success or failure
 * toast, and then closes the activity either way. The Up item also closes it.
 */
package com.sollenia;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import com.sollenia.sparkfantasticlivewallpaper.R;
import com.sollenia.sparkfantasticlivewallpaper.Settings;

import java.io.IOException;

public class PreviewStaticActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_static);

        initViews();

        try {

            // getSupportActionBar() returns null when the theme has no action bar; the resulting
            // NullPointerException is caught so the screen still opens, just without an Up button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            // there is no action bar.
        }
    }

    private void initViews() {
        ImageView imageView = findViewById(R.id.imgWallpaper);
        // After a failed load the bitmap is null and the image view shows nothing; applyWallpaper
        // rejects that null later.
        final Bitmap bitmap = loadPreviewBitmap();
        imageView.setImageBitmap(bitmap);

        Button button_apply = findViewById(R.id.button_apply_simple);
        button_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // applyWallpaper passes its failures on, so the success toast shows only when the
              // wallpaper was set.
              try{
                  applyWallpaper(bitmap);
                  Toast.makeText(PreviewStaticActivity.this, "Set wallpaper successful", Toast.LENGTH_LONG).show();
              }catch (Exception e){
                  Toast.makeText(PreviewStaticActivity.this, "Fail to set wallpaper: " + e.toString(), Toast.LENGTH_LONG).show();
              }
                // Runs after either toast, so the activity closes whether or not the wallpaper was
                // set.
                finish();
            }
        });
    }

    private Bitmap loadPreviewBitmap() {
        Bitmap bitmap = null;
        try{
            // Any exception is logged and swallowed here, so callers see null rather than an
            // error.
            bitmap = AppUtils.loadBitmap(Settings.getBackgroundAsset());
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return bitmap;
    }

    private void applyWallpaper(Bitmap bitmap) throws IOException {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        try{
            // A preview that failed to load is a failure, not an empty wallpaper.
            if (bitmap == null)
                throw new IOException("Cannot load " + Settings.getBackgroundAsset());
            wallpaperManager.setBitmap(bitmap);
        }
        catch (Exception ex){
            ex.printStackTrace();
            // Java's precise rethrow lets this catch-all pass ex on under the throws IOException
            // clause, because the try block can only throw IOException or unchecked exceptions.
            throw ex;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
