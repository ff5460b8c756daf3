/*
 * Spawns, moves and draws particle sprites loaded from every file in the internal data/particles
 * folder. Loading textures fills a private "seet" preference store with the sprite count, then
 * builds the list of enabled sprite indices from per-sprite boolean keys. Each render call
 * rebuilds that list if the static refresh flag is set, spawns at most one particle when the spawn
 * interval has passed, advances and culls every particle, then draws the survivors rotated around
 * their centres.
 */
package wallpaper.scene.particles;

import android.content.Context;
import android.content.SharedPreferences;

import code.apps.ripple.logic.Wallpaper;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;

public class ParticleSystem {

    /**
     * Indices into textures and regions for sprites switched on in preferences, or null when none
     * are on.
     */
    public int[] enabledIndices;

    private OrthographicCamera viewport;
    private SpriteBatch spriteBatch;

    private Texture[] textures;

    private TextureRegion[] regions;
    private ArrayList<Particle> particles;
    private long lastUpdateTime = System.currentTimeMillis();
    /**
     * Starts at 0, so the first render call always spawns a particle.
     */
    private long lastSpawnTime;

    private Vector2 screenSize;

    /**
     * Static, so it is shared by every instance; it starts true and loadEnabledSprites clears it.
     */
    public static boolean needsSpriteRefresh = true;

    Context context;
    SharedPreferences preferences;

    public ParticleSystem (Context context, OrthographicCamera viewport, SpriteBatch spriteBatch, Vector2 screenSize) {
        this.context = context;
        this.viewport = viewport;
        this.spriteBatch = spriteBatch;
        this.screenSize = screenSize;

        particles = new ArrayList<Particle>();

        loadTextures();

    }

    /**
     * Two passes: the first counts enabled sprites to size the array exactly, and the second fills
     * it. Both must use the same defaults or the second pass could overrun the array.
     */
    private void loadEnabledSprites() {
        boolean shouldAdd;
        int numberOfEnabledSprites = 0;

        for (int i = 0; i < textures.length; i++) {

            // With 7 sprite files and no saved keys, indices 0 to 4 are enabled and 5 and 6 are
            // not, giving {0, 1, 2, 3, 4}.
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
            // With null, render returns before spawning, updating or drawing, so existing
            // particles stay frozen and hidden.
            enabledIndices = null;
        }

        needsSpriteRefresh = false;
    }

    private void loadTextures() {
        FileHandle particleFolder = null;

        if (Gdx.app.getType() == ApplicationType.Android) {
            particleFolder = Gdx.files.internal("data/particles");
            // The order of this listing fixes each sprite's index, which is also the suffix of its
            // preference key.
            textures = new Texture[particleFolder.list().length];
            regions = new TextureRegion[particleFolder.list().length];
        }

        for (int i = 0; i < textures.length; i++) {
            textures[i] = new Texture(particleFolder.list()[i]);
            regions[i] = new TextureRegion(textures[i]);
        }

        preferences = context.getSharedPreferences("seet",Context.MODE_PRIVATE);

        // commit writes synchronously, so the count is stored before loadEnabledSprites reads the
        // same store.
        preferences.edit().putInt(Wallpaper.spriteCountKey, textures.length).commit();

        // Must run after preferences is assigned above, because loadEnabledSprites reads from it.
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


        // At most one spawn per frame: with a 500 ms interval at 60 frames per second, a particle
        // appears about every 30 frames.
        if (currentTime - lastSpawnTime > Wallpaper.spawnInterval) {
            lastSpawnTime = currentTime;
            // MathUtils.random(int, int) includes both ends, so every enabled sprite can be
            // chosen.
            int randomIndex = MathUtils.random(0, enabledIndices.length - 1);
            particles.add(new Particle(enabledIndices[randomIndex], screenSize, Wallpaper.particleDirection, Wallpaper.particleSpeed));
            System.out.println(particles.size());
        }

        viewport.update();
        spriteBatch.setProjectionMatrix(viewport.combined);

        spriteBatch.begin();

        Iterator<Particle> iter = particles.iterator();

        // Dead particles are removed before drawing. This pass is the only one that advances each
        // survivor, by one step a frame.
        while (iter.hasNext()) {
            Particle particle = iter.next();
            particle.update();
            if (!particle.alive) {
                iter.remove();
            }
        }


        for (Particle particle: particles) {
            // The origin is half the region size, so each sprite rotates around its centre at
            // scale 1.
            spriteBatch.draw(regions[particle.regionIndex], particle.position.x, particle.position.y,
                    regions[particle.regionIndex].getRegionWidth() / 2, regions[particle.regionIndex].getRegionHeight() / 2,
                    regions[particle.regionIndex].getRegionWidth(), regions[particle.regionIndex].getRegionHeight(), 1f,
                    1f, particle.rotation);
        }

        spriteBatch.end();
    }
}
