/*
 * Runs the wallpaper service's engine against a fake surface holder backed by a 360 x 640 bitmap
 * and checks the pixels drawn. Background "2" fills the corner, and three actors add visible
 * pixels and move between two frames. With zero actors only the background shows and the frames
 * stay equal.
 */
package com.sollenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.sollenia.sparkfantasticlivewallpaper.Settings;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Canvas wallpaper, its engine drawing onto a Bitmap-backed surface.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasWallpaperTest {

    /** A surface holder whose canvas draws into the given bitmap. */
    private static SurfaceHolder holder(Bitmap surface) {
        // The proxy answers lockCanvas with a canvas on the bitmap and every other call with null,
        // so the drawn pixels stay in the bitmap.
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(surface) : null);
    }

    /** Pixels that are not within a small distance of the background colour. */
    private static int actorPixels(Bitmap surface, int background) {
        int count = 0;
        for (int y = 0; y < surface.getHeight(); y++) {
            for (int x = 0; x < surface.getWidth(); x++) {
                int p = surface.getPixel(x, y);
                // A pixel counts when the summed red, green and blue differences exceed 24. For
                // example, (30, 80, 10) against (10, 70, 5) differs by 35 and counts.
                if (Math.abs(Color.red(p) - Color.red(background)) + Math.abs(Color.green(p) - Color.green(background))
                        + Math.abs(Color.blue(p) - Color.blue(background)) > 24) {
                    count++;
                }
            }
        }
        return count;
    }

    private static Bitmap drawTwoFrames(Bitmap[] frames) {
        WallpaperImplementation service = Robolectric.buildService(WallpaperImplementation.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        Bitmap surface = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        engine.onSurfaceChanged(holder(surface), PixelFormat.RGBA_8888, 360, 640);
        engine.onVisibilityChanged(true);
        frames[0] = surface.copy(Bitmap.Config.ARGB_8888, false);
        // Idling 40 ms lets a frame posted with a shorter delay run, so frames[1] is taken after
        // the actors stepped again.
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        frames[1] = surface.copy(Bitmap.Config.ARGB_8888, false);
        engine.onVisibilityChanged(false);
        return surface;
    }

    @Test
    public void engineDrawsTheChosenBackgroundAndMovingActors() {
        Settings.setBackgroundState("2");
        Settings.setNumberOfActors(3);
        Bitmap[] frames = new Bitmap[2];
        drawTwoFrames(frames);
        // The bottom-right corner pixel stands for the background colour of background "2".
        int background = frames[0].getPixel(359, 639);
        assertTrue(Color.green(background) > 60 && Color.red(background) < 20);
        assertTrue(actorPixels(frames[0], background) > 500);
        assertFalse(frames[0].sameAs(frames[1]));

        Settings.setNumberOfActors(0);
        drawTwoFrames(frames);
        // With zero actors no pixel differs from the background and the frames match, so the
        // change between frames above comes only from the actors.
        assertEquals(0, actorPixels(frames[0], background));
        assertTrue(frames[0].sameAs(frames[1]));
    }
}
