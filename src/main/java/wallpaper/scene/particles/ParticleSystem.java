package wallpaper.scene.particles;

import android.content.Context;
import android.content.SharedPreferences;

import code.apps.ripple.logic.Wallpaper;

import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.math.c_2;
import com.badlogic.gdx.math.g;

import e.a.a.a.a_2;
import e.a.a.f;
import e.a.a.p.j;
import e.a.a.p.n;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Spawns particles from the sprites the user has enabled, removes dead ones, and draws the rest.
 */
public class ParticleSystem {

    public int[] enabledIndices;

    private j viewport;
    private a spriteBatch;

    private n[] textures;

    private b_2[] regions;
    private ArrayList<Particle> particles;
    private long lastUpdateTime = System.currentTimeMillis();
    private long lastSpawnTime;

    private g screenSize;

    public static boolean needsSpriteRefresh = true;

    Context context;
    SharedPreferences preferences;

    public ParticleSystem (Context context, j viewport, a spriteBatch, g screenSize) {
        this.context = context;
        this.viewport = viewport;
        this.spriteBatch = spriteBatch;
        this.screenSize = screenSize;

        particles = new ArrayList<Particle>();

        loadTextures();

    }

    private void loadEnabledSprites() {
        boolean shouldAdd;
        int numberOfEnabledSprites = 0;

        // Indices 0 to 4 are treated as enabled unless stored false. Higher indices are disabled
        // unless stored true. Both passes have to use the same defaults, or the counted size and
        // the filled indices will not agree.
        for (int i = 0; i < textures.length; i++) {

            if (i > 4) { // sprites past the first five are off by default
                shouldAdd = preferences.getBoolean (Wallpaper.spriteKeyPrefix + i, false);
            } else{ // the first five are on by default
                shouldAdd = preferences.getBoolean (Wallpaper.spriteKeyPrefix + i, true);
            }

            if (shouldAdd) {
                numberOfEnabledSprites++;
            }
        }

        if (numberOfEnabledSprites != 0) {
            int[] result = new int[numberOfEnabledSprites];

            int indexOfResult = 0;

            for (int i = 0; i < textures.length; i++) {

                if (i > 4) {
                    shouldAdd = preferences.getBoolean (Wallpaper.spriteKeyPrefix + i, false);
                } else {
                    shouldAdd = preferences.getBoolean (Wallpaper.spriteKeyPrefix + i, true);
                }

                if (shouldAdd) {
                    result[indexOfResult] = i;
                    indexOfResult ++;
                }
            }

            enabledIndices = result;

        } else {
            // When nothing is enabled, render() draws nothing and spawns nothing.
            enabledIndices = null;
        }

        // Clearing the static flag reloads the list once. Setting it again elsewhere forces
        // another read of the preferences.
        needsSpriteRefresh = false;
    }

    private void loadTextures() {
        e.a.a.o.a particleFolder = null;

        // The textures are only set on Android. On other platforms, textures.length in the next
        // loop throws.
        if (f.a.getType() == a_2.Android) {
            particleFolder = f.d.internal("data/particles");
            textures = new n[particleFolder.list().length];
            regions = new b_2[particleFolder.list().length];
        }

        for (int i = 0; i < textures.length; i++) {
            textures[i] = new n(particleFolder.list()[i]);
            regions[i] = new b_2(textures[i]);
        }

        preferences = context.getSharedPreferences("seet",Context.MODE_PRIVATE);

        // The sprite count is published so other code can build its per-sprite keys. commit()
        // writes synchronously.
        preferences.edit().putInt(Wallpaper.spriteCountKey, textures.length).commit();

        loadEnabledSprites();
    }

    public void render() {

        if (needsSpriteRefresh) {
            loadEnabledSprites();
        }

        if (enabledIndices == null || (enabledIndices.length == 0)) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        lastUpdateTime = currentTime;


        // At most one particle per interval. With lastSpawnTime starting at 0, the first frame
        // always spawns one.
        if (currentTime - lastSpawnTime > Wallpaper.spawnInterval) {
            lastSpawnTime = currentTime;
            // This picks from the whole inclusive range over the enabled list.
            int randomIndex = c_2.f(0, enabledIndices.length - 1);
            particles.add(new Particle(enabledIndices[randomIndex], screenSize, Wallpaper.particleDirection, Wallpaper.particleSpeed));
            System.out.println(particles.size());
        }

        viewport.d();
        spriteBatch.h(viewport.f_3);

        spriteBatch.a();

        Iterator<Particle> iter = particles.iterator();

        // Dead particles are removed before drawing. This pass also advances each survivor one
        // step.
        while (iter.hasNext()) {
            Particle particle = iter.next();
            particle.update();
            if (!particle.alive) {
                iter.remove();
            }
        }


        for (Particle particle: particles) {
            // This is a second update in the same frame, so particles move and spin twice per
            // render.
            particle.update();

            spriteBatch.d(regions[particle.regionIndex], particle.position.b, particle.position.c,
                    regions[particle.regionIndex].b() / 2, regions[particle.regionIndex].a() / 2,
                    regions[particle.regionIndex].b(), regions[particle.regionIndex].a(), 1f,
                    1f, particle.rotation);
        }

        spriteBatch.e();
    }
}
