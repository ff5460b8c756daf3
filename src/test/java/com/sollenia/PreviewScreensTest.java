/*
 * Drives PreviewActivity and PreviewStaticActivity through Robolectric. The live-wallpaper button
 * falls back from the direct preview to the chooser to an error toast. Reapply sets the system
 * wallpaper from the chosen background image or toasts an error, and the static screen shows and
 * sets that image. Each test stores the background choice in Settings before building the
 * activity, then reads results from the shadow WallpaperManager and the latest toast.
 */
package com.sollenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import app.util.AppUtils;

import com.sollenia.application.PreviewActivity;
import com.sollenia.sparkfantasticlivewallpaper.R;
import com.sollenia.sparkfantasticlivewallpaper.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The live-wallpaper preview screen and the static preview screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewScreensTest {

    private static Bitmap systemWallpaper() {
        // Reads the bitmap the shadow WallpaperManager holds for the system wallpaper.
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void liveWallpaperButtonOpensThePreviewThenTheChooserThenToasts() {
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        activity.findViewById(R.id.button_apply2).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The first click, made while any intent may start, opens the live wallpaper preview aimed
        // at WallpaperImplementation.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, WallpaperImplementation.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // From here only intents that resolve may start, and nothing handles the preview or
        // chooser action yet. The click therefore starts nothing and only toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.button_apply2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Live wallpaper not support for this device!", ShadowToast.getTextOfLatestToast());

        ComponentName chooser = new ComponentName("android.wallpaper", "Chooser");
        // Registering an activity with a default-category filter for the chooser action lets the
        // third click fall back to it, with its own toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chooser, filter);
        activity.findViewById(R.id.button_apply2).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Preview not support. Please select LiveWallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reapplySetsTheBackgroundOrToastsTheError() {
        Settings.setBackgroundState("3");
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        activity.findViewById(R.id.button_apply3).performClick();
        // Idling runs whatever the click posted to the main looper before the wallpaper and toast
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(systemWallpaper().sameAs(AppUtils.loadBitmap("data/images/3.jpg")));
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        // The background state "missing" makes the same click end in the error toast.
        Settings.setBackgroundState("missing");
        activity.findViewById(R.id.button_apply3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error setting wallpaper", ShadowToast.getTextOfLatestToast());

        // Navigating up reports handled and finishes the screen.
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void staticPreviewShowsTheBackgroundAndSetsIt() {
        Settings.setBackgroundState("2");
        PreviewStaticActivity activity = Robolectric.buildActivity(PreviewStaticActivity.class).setup().get();
        // The image view's drawable must hold the same pixels as the chosen background asset.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgWallpaper)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(AppUtils.loadBitmap("data/images/2.jpg")));

        activity.findViewById(R.id.button_apply_simple).performClick();
        // Unlike reapply, this check runs without idling the looper, and the screen finishes
        // afterwards.
        assertTrue(systemWallpaper().sameAs(shown));
        assertEquals("Set wallpaper successful", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
