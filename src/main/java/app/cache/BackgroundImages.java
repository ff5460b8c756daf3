/*
 * Loads each of two bitmaps on first request and keeps it in a static field, so later calls return
 * the same cached object. If a load yields null, the next call loads again.
 */
package app.cache;

import android.graphics.Bitmap;

import app.util.AppUtils;

import com.sollenia.sparkfantasticlivewallpaper.Settings;

public class BackgroundImages {

	private static Bitmap spriteSheet, thumbnail;

	public static Bitmap getSpriteSheet() {
		if (spriteSheet == null) {
			spriteSheet = AppUtils.loadBitmap("data/" + Settings.spriteSheet);
		}
		return spriteSheet;
	}

	public static Bitmap getThumbnail() {
		if (thumbnail == null) {
			thumbnail = AppUtils.loadBitmap(Settings.multiSpriteImage);
		}
		return thumbnail;
	}
}
