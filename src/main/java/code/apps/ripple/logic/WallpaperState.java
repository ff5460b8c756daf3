package code.apps.ripple.logic;

/**
 * Set when a new background image was saved, so the live wallpaper reloads it even under the same
 * path.
 */
public class WallpaperState {

    /**
     * Volatile, so a value written on one thread is seen by a reader on another without a lock.
     */
    private static volatile boolean backgroundChanged;

    public static boolean isBackgroundChanged() {
        return backgroundChanged;
    }

    /**
     * The flag is never cleared here; whoever reloads must set it back to false.
     */
    public static void setBackgroundChanged(boolean changed) {
        backgroundChanged = changed;
    }
}
