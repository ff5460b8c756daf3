package app.cache;

import android.graphics.Bitmap;

import app.util.AppUtils;

import com.sollenia.sparkfantasticlivewallpaper.Settings;

/**
 * Each bitmap loads lazily on its first call and is then cached for the life of the process. Later
 * changes to Settings do not reload it.
 */
public class BackgroundImages {

	private static Bitmap background, thumbnail;

	public static Bitmap getBackground() {
		if (background == null) {
			background = AppUtils.loadBitmap("data/" + Settings.spriteSheet);
		}
		return background;
	}

	/**
	 * If the load returns null, the load is tried again on the next call.
	 */
	public static Bitmap getThumbnail() {
		if (thumbnail == null) {
			thumbnail = AppUtils.loadBitmap(Settings.multiSpriteImage);
		}
		return thumbnail;
	}
}
