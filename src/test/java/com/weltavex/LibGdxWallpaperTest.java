/*
 * Runs the wallpaper's WallpaperListener on the GdxStandIn proxies: create, resize, a run of
 * render frames, simulated touches through the captured input processor, and pause/resume to
 * reload settings. Private scene state is read by reflection and compared with numbers worked out
 * from the 1080 by 1920 screen and the 45 by 80 ripple grid. The last test builds the real
 * Wallpaper service and shows its engine runs until libGDX's Android graphics need native EGL.
 */
package com.weltavex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.image.BitmapUtils;

import code.apps.ripple.logic.Wallpaper;
import code.apps.ripple.logic.WallpaperState;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.sollenia.sparkfantasticlivewallpaper.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import wallpaper.scene.particles.Particle;
import wallpaper.scene.swarm.Drifter;

/**
 * The libGDX wallpaper's listener as the Wallpaper service builds it, on the GL stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibGdxWallpaperTest {

    @Before
    public void setUp() {
        // Fresh proxies and an empty matrix list before each test; nothing that uses Gdx may be
        // built before this.
        GdxStandIn.install();
    }

    /** A private field of the scene, read for the checks. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so inherited fields are not
        // found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void frames(WallpaperListener listener, int count) {
        for (int i = 0; i < count; i++) {
            listener.render();
        }
    }

    @Test
    public void listenerDrawsRipplesSwarmAndParticlesAndFollowsTheSettings() throws Exception {
        // The spawn interval is a shared static; the test saves it, stretches it to an hour so
        // only the first frame spawns, and restores it at the end.
        long spawnInterval = Wallpaper.spawnInterval;
        Wallpaper.spawnInterval = 3_600_000;
        WallpaperState.setBackgroundChanged(false);
        WallpaperListener listener = new WallpaperListener(Settings.getPreferences());
        listener.create();
        // Resize sets the 45 by 80 grid that the touch checks below rely on.
        listener.resize(1080, 1920);
        RippleRenderer ripples = listener.ripples;
        Object swarm = field(listener.scene, "swarm");
        List<?> particles = (List<?>) field(field(listener.scene, "particleSystem"), "particles");
        List<?> drifters = (List<?>) field(swarm, "drifters");
        assertEquals(Settings.getNumberOfActors(), drifters.size());
        Drifter drifter = (Drifter) drifters.get(0);
        Vector2 start = drifter.position.cpy();
        frames(listener, 3);
        // At 1080 by 1920 the scene is 640 wide and 1920·640/1080 ≈ 1137.8 tall; three frames
        // later the particle is 10.8 lower, at about 1127.0.
        assertEquals(1, particles.size());
        // spawned at the top of the 640-wide scene in the first frame, then one step of 3 * 1.2 a frame
        assertEquals(1920 * 640 / 1080f - 3 * 3.6f, ((Particle) particles.get(0)).position.y, 1e-3);
        assertFalse(start.equals(drifter.position));
        // The ripple camera's combined matrix must appear among the matrices sent to GL, showing
        // the ripple pass drew with it.
        float[] combined = ripples.camera.combined.val;
        assertTrue(GdxStandIn.matrices.stream().anyMatch(m -> Arrays.equals(m, combined)));

        // a touch at the screen centre raises the grid cell under it, then the wave spreads
        GdxStandIn.inputProcessor.touchDown(540, 960, 0, 0);
        // The cell matches x·45/1080 and (1920−y)·80/1920 rounded down: 540 gives a first index of
        // 22 and 960 a second index of 40. The cell at second index 45, five away, is still flat
        // right after the touch.
        assertTrue(ripples.previousHeights[22][40] > 5);
        assertEquals(0f, ripples.previousHeights[22][45], 0f);
        frames(listener, 6);
        // After six frames the wave has spread the five cells; either height buffer is accepted.
        assertTrue(ripples.heights[22][45] != 0 || ripples.previousHeights[22][45] != 0);

        // The drag point maps to 560·45/1080 ≈ 23.3, so 23, and (1920−990)·80/1920 = 38.75, so 38.
        // The move of about 36 pixels from the touch counts as a drag and raises that cell by more
        // than 5, unless it reaches the cap of 10.
        float before = ripples.previousHeights[23][38];
        GdxStandIn.inputProcessor.touchDragged(560, 990, 0);
        assertTrue(ripples.previousHeights[23][38] > before + 5 || ripples.previousHeights[23][38] == 10f);
        float dragged = ripples.previousHeights[23][38];
        // a drag of at most 12 pixels adds none
        GdxStandIn.inputProcessor.touchDragged(565, 995, 0);
        assertEquals(dragged, ripples.previousHeights[23][38], 0f);
        GdxStandIn.inputProcessor.touchUp(565, 995, 0, 0);

        // one particle a frame with no interval; all of them fall past the bottom edge in time
        Wallpaper.spawnInterval = -1;
        frames(listener, 5);
        // The leftover particle plus one for each of five frames gives 6.
        assertEquals(6, particles.size());
        Wallpaper.spawnInterval = 3_600_000;
        // At 3.6 a frame, a particle needs about 316 frames to cross the 1137.8 height, so 400
        // frames clear them all; the interval is long again, so none are added.
        frames(listener, 400);
        assertEquals(0, particles.size());
        for (Object each : drifters) {
            Vector2 p = ((Drifter) each).position;
            // Drifters stay inside the 640 by 1138 scene, with one unit of slack below zero.
            assertTrue(p.x >= -1 && p.x <= 640 && p.y >= -1 && p.y <= 1138);
        }

        // a new background is loaded from its stored path on resume, and only then
        Texture texture = ripples.texture;
        listener.pause();
        listener.resume();
        // Nothing has changed, so the same texture is kept; its width of 540 is that of the
        // default background.
        assertSame(texture, ripples.texture);
        assertEquals(540, texture.getWidth());
        String path = BitmapUtils.saveToFile(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), "my_animal_background.jpg");
        // Storing the path of the saved 100 by 50 image is enough for the next resume to reload
        // the texture.
        Settings.setBackgroundState(path);
        listener.pause();
        listener.resume();
        assertEquals(100, ripples.texture.getWidth());
        texture = ripples.texture;
        // With the same path, raising the flag still forces a new texture, and resume clears the
        // flag.
        WallpaperState.setBackgroundChanged(true);
        listener.pause();
        listener.resume();
        assertNotSame(texture, ripples.texture);
        assertFalse(WallpaperState.isBackgroundChanged());

        // automatic ripples run only with random touch on
        assertNotNull(ripples.timer);
        Settings.setRandomTouch(false);
        listener.pause();
        listener.resume();
        assertNull(ripples.timer);
        Wallpaper.spawnInterval = spawnInterval;
    }

    @Test
    public void disturbanceStaysInsideTheGridAndWithinTen() {
        // Built alone without create; onResize by itself sets the grid at 24 pixels a cell:
        // 1080/24 = 45 and 1920/24 = 80.
        RippleRenderer ripples = new RippleRenderer(Settings.getPreferences());
        ripples.onResize(1080, 1920);
        assertEquals(45, ripples.gridWidth);
        assertEquals(80, ripples.gridHeight);

        // Disturbances at both corners. The far one, at 45, 80, leaves that index at zero while
        // its inside neighbour rises, so heights are written only within the grid.
        ripples.applyDisturbance(new Vector2(0, 0));
        ripples.applyDisturbance(new Vector2(45, 80));
        assertEquals(0f, ripples.previousHeights[45][80], 0f);
        assertTrue(ripples.previousHeights[44][79] > 0);

        // Repeated disturbances build up but stop at 10, and a height already below −10 is brought
        // back to −10.
        for (int i = 0; i < 5; i++) {
            ripples.applyDisturbance(new Vector2(10, 10));
        }
        assertEquals(10f, ripples.previousHeights[10][10], 0f);
        ripples.previousHeights[20][20] = -50;
        ripples.applyDisturbance(new Vector2(20, 20));
        assertEquals(-10f, ripples.previousHeights[20][20], 0f);

        // A landscape size swaps the two counts.
        ripples.onResize(1920, 1080);
        assertEquals(80, ripples.gridWidth);
        assertEquals(45, ripples.gridHeight);
    }

    @Test
    public void wallpaperServiceRunsItsOwnCodeUntilTheBackendNeedsGl() {
        // Builds the service through Robolectric and asks it for its engine, as the system would.
        WallpaperService.Engine engine = Robolectric.buildService(Wallpaper.class).create().get().onCreateEngine();
        // A holder proxy that answers false to boolean calls and null to everything else, which is
        // enough for onCreate.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        engine.onCreate(holder);
        UnsatisfiedLinkError stop = assertThrows(UnsatisfiedLinkError.class, () -> engine.onSurfaceCreated(holder));
        // onCreateApplication hands the listener to libGDX, whose Android graphics then need EGL
        assertTrue(stop.getMessage().contains("EGLImpl"));
        assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(frame ->
                frame.getClassName().equals(Wallpaper.class.getName()) && frame.getMethodName().equals("onCreateApplication")));
    }
}
