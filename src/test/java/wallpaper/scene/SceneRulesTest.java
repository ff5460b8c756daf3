/*
 * Checks the particle and drifter rules directly on a 640 by 1136 scene: where particles start,
 * how they move and when they die, how a drifter's scale swings and how it bounces off an edge,
 * and which sprites the particle system enables from stored keys.
 */
package wallpaper.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import code.apps.ripple.logic.Wallpaper;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.sollenia.sparkfantasticlivewallpaper.Settings;
import com.weltavex.GdxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaper.scene.particles.Particle;
import wallpaper.scene.particles.ParticleSystem;
import wallpaper.scene.swarm.Drifter;

/**
 * The rules of the particles and the drifters.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

    private final Vector2 screen = new Vector2(640, 1136);

    @Test
    public void particlesFallOrRiseByTheirDirectionAndDiePastTheEdge() {
        // Direction −1 starts at the top and moves down; speed 5 gives a step of 6 a frame, from
        // 1136 to 1130. Direction 1 starts at −90 and rises by the same 6.
        Particle falling = new Particle(0, screen, -1, 5);
        assertEquals(1136, falling.position.y, 0);
        falling.update();
        assertEquals(1130, falling.position.y, 1e-3);

        Particle rising = new Particle(0, screen, 1, 5);
        assertEquals(-90, rising.position.y, 0);
        rising.update();
        assertEquals(-84, rising.position.y, 1e-3);

        // Direction 0 picks either start at random, so twenty samples check that the velocity sign
        // always matches the chosen start.
        for (int i = 0; i < 20; i++) {
            Particle either = new Particle(0, screen, 0, 5);
            assertEquals(either.position.y == -90 ? 6 : -6, either.velocity.y, 1e-3);
        }

        // Placed at 1236, 100 past the top, a rising particle is taken out by one more step and
        // marked dead; the falling one at 1130 is still alive.
        rising.position.y = 1236;
        rising.update();
        assertFalse(rising.alive);
        assertTrue(falling.alive);
    }

    @Test
    public void drifterScaleSwingsBetweenZeroAndSizeAndBounces() {
        // Size 50 makes the scale swing from about 0 to about 0.5 over 200 updates; the bounds
        // allow a small overshoot.
        Settings.setActorSize(50);
        Drifter drifter = new Drifter(screen);
        float low = 1, high = 0;
        for (int i = 0; i < 200; i++) {
            drifter.update();
            low = Math.min(low, drifter.scale);
            high = Math.max(high, drifter.scale);
        }
        assertTrue(low <= 0.01f && low > -0.02f);
        assertTrue(high >= 0.49f && high < 0.52f);

        // Ten units from the right edge and moving right, the drifter has its x velocity reversed
        // by one update.
        drifter.position.set(630, 500);
        drifter.velocity.set(2, 0);
        drifter.update();
        assertEquals(-2, drifter.velocity.x, 0);
    }

    @Test
    public void firstFiveSpritesAreOnUntilAStoredKeyTurnsOneOff() {
        // Needed before the SpriteBatch is built, since it uses Gdx.gl.
        GdxStandIn.install();
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("seet", Context.MODE_PRIVATE);
        ParticleSystem particles = new ParticleSystem(RuntimeEnvironment.getApplication(), new OrthographicCamera(640, 1136),
                new SpriteBatch(), screen);
        // Building the system stores a sprite count of 6 and enables the first five sprites,
        // indices 0 to 4.
        assertEquals(6, preferences.getInt(Wallpaper.spriteCountKey, 0));
        assertArrayEquals(new int[]{0, 1, 2, 3, 4}, particles.enabledIndices);

        // Each sprite has its own boolean key, the prefix plus its index; the static refresh flag
        // makes the next render rebuild the list, so 1 drops out and 5 joins.
        preferences.edit().putBoolean(Wallpaper.spriteKeyPrefix + 1, false).putBoolean(Wallpaper.spriteKeyPrefix + 5, true).commit();
        ParticleSystem.needsSpriteRefresh = true;
        particles.render();
        assertArrayEquals(new int[]{0, 2, 3, 4, 5}, particles.enabledIndices);
    }
}
