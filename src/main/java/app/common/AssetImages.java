/*
 * Decodes a JPEG asset from data/images using the shared AppContext. It returns null when anything
 * fails.
 */
package app.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class AssetImages {

    private static final String IMAGE_DIR = "data/images/";

    public static Bitmap loadAssetBitmap(String name) {
        Bitmap bitmap = null;
        try {
            Context c = AppContext.getContext();
            AssetManager am = c.getAssets();
            // The extension is always appended, so a name "sky" opens data/images/sky.jpg.
            InputStream stream = am.open(IMAGE_DIR + name + ".jpg");
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
