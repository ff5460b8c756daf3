package code.apps.ripple.logic;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.sollenia.sparkfantasticlivewallpaper.Settings;
import com.weltavex.WallpaperListener;

/**
 * The libGDX live wallpaper: water ripples over the background, with the drifting actors and the
 * particles on top. The static fields configure WallpaperRenderer and ParticleSystem.
 */
public class Wallpaper extends AndroidLiveWallpaperService {

    /**
     * These are static, so every engine this service creates in the process shares one value.
     */
    public static boolean swarmEnabled = true;
    public static boolean particlesEnabled = true;
    public static String spriteKeyPrefix = "sprite_";
    public static String spriteCountKey = "sprite_count";
    /** milliseconds between two particle spawns */
    public static long spawnInterval = 500;
    /** -1 falls from the top, 1 rises from the bottom, anything else picks one per particle */
    public static int particleDirection = -1;
    public static float particleSpeed = 3f;

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        // The listener gets the preferences object once, here, and the configuration is left at
        // libGDX defaults.
        initialize(new WallpaperListener(Settings.getPreferences()), new AndroidApplicationConfiguration());
    }
}
