/*
 * Preview screen with two wallpaper actions. One opens the system live wallpaper preview for
 * WallpaperImplementation and falls back to the generic chooser. The other sets the Settings
 * background asset as a static wallpaper. The toolbar serves as the action bar, and both Up
 * navigation and the home menu item leave the screen. The static path decodes the asset straight
 * from the app's assets and reports the result with custom toasts posted to the main thread.
 */
package com.sollenia.application;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sollenia.WallpaperImplementation;
import com.sollenia.sparkfantasticlivewallpaper.R;
import com.sollenia.sparkfantasticlivewallpaper.Settings;

import java.io.IOException;
import java.io.InputStream;

public class PreviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_screen);

        final Toolbar toolbar =
                findViewById(R.id.toolbar2);

        setSupportActionBar(toolbar);
        // setSupportActionBar may still leave no action bar, so the bar is null-checked before
        // use.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Button button_reapply = findViewById(R.id.button_apply3);
        Button button_livewallpaper = findViewById(R.id.button_apply2);

        button_livewallpaper.setOnClickListener(new LiveWallpaperClickListener());
        button_reapply.setOnClickListener(new ReapplyClickListener());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the normal back handling here, while the home menu item below
        // calls finish() directly.
        onBackPressed();
        return true;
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

    class LiveWallpaperClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            try {
                // The component extra asks the system to preview this wallpaper service directly;
                // when no activity handles this action, startActivity throws
                // ActivityNotFoundException.
                Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(PreviewActivity.this, WallpaperImplementation.class));
                startActivity(i);
            }
            catch (android.content.ActivityNotFoundException ex){
                try{
                    // In the fallback the user must pick the wallpaper from the generic list
                    // themselves, which is why the toast tells them to.
                    Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    startActivity(intent);
                    Toast.makeText(PreviewActivity.this, "Preview not support. Please select LiveWallpaper", Toast.LENGTH_LONG).show();
                }
                catch (android.content.ActivityNotFoundException noChooser){
                    // Neither intent resolves, so live wallpapers cannot be chosen on this device
                    // at all.
                    Toast.makeText(PreviewActivity.this, "Live wallpaper not support for this device!", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    class ErrorToastRunnable implements Runnable{
        @Override
        public void run() {
            ui.toast.custom.widget.CustomToast.makeText(PreviewActivity.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
        }
    }
    class SuccessToastRunnable implements Runnable{
        @Override
        public void run() {
            ui.toast.custom.widget.CustomToast.makeText(PreviewActivity.this, "Wallpaper set", Toast.LENGTH_SHORT).show();
        }
    }

    class ReapplyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            setWallpaperFromAssets();
        }
    }

    private void setWallpaperFromAssets(){
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        InputStream ins = null;
        try {
            // The asset name is read from Settings on every click; a missing asset throws
            // IOException here and ends in the error toast.
            ins = getAssets().open(Settings.getBackgroundAsset(), AssetManager.ACCESS_UNKNOWN);
            Bitmap bm = BitmapFactory.decodeStream(ins);
            // The stream is closed once decoded, before anything below can throw.
            if(ins!=null)
                ins.close();
            // decodeStream gives null for undecodable data: that posts the error toast.
            if(bm == null)
                throw new IOException("Cannot decode " + Settings.getBackgroundAsset());
            wallpaperManager.setBitmap(bm);
            // Both toasts are posted to the main looper, so they appear on the UI thread whatever
            // thread calls this method.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new SuccessToastRunnable());

        } catch (IOException e) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new ErrorToastRunnable());
            // The failure is logged only after the error toast has been queued.
            e.printStackTrace();
        }
    }
}
