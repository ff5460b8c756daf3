package android.app.wallpaper;

/**
 * Test classpath only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its
 * signatures, and SDK 35, which the tests run on, lacks it. It is never used.
 */
public final class WallpaperDescription {
}
