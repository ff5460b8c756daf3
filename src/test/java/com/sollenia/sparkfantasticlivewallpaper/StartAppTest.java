/*
 * Builds the launcher activity through setup on a 360 by 900 dp medium-density screen, where one
 * dp is one pixel. It checks that the app context is the Robolectric application and that the seek
 * bars, the switch, both lists and the apply button exist and were laid out. It then draws the
 * whole window into a bitmap and writes it out as a PNG.
 */
package com.sollenia.sparkfantasticlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.common.AppContext;

import com.sollenia.customui.ItemLayoutSeekBar;
import com.sollenia.customui.ItemLayoutSwitch;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the launcher as the manifest does and writes its screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp-mdpi")
public class StartAppTest {

    @Test
    public void launcherOpensWithItsControlsAndWritesItsScreen() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());
        for (int id : new int[]{R.id.itemNumberPet, R.id.itemPetSize, R.id.itemPetSpeed}) {
            assertNotNull(((ItemLayoutSeekBar) activity.findViewById(id)).getSeekBar());
        }
        assertNotNull(((ItemLayoutSwitch) activity.findViewById(R.id.itemRandomTouch)).getSwitchCompat());
        // One multi-sprite entry plus four more actors; a non-zero child count shows the lists
        // laid out rows and did not just receive adapters.
        assertEquals(1 + 4, activity.animalRecycler.getAdapter().getItemCount());
        assertEquals(3, activity.backgroundRecycler.getAdapter().getItemCount());
        assertTrue(activity.animalRecycler.getChildCount() > 0);
        assertTrue(activity.backgroundRecycler.getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.applyButton.getVisibility());

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory; compress returns false if PNG encoding
        // fails, which fails the test.
        try (FileOutputStream out = new FileOutputStream(new File("target", "launcher.png"))) {
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
