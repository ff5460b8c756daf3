/*
 * Holds the position, velocity and pulsing scale of one swarm sprite, seeded from the actor size
 * and speed settings. Each DriftSwarm frame calls update, which moves the sprite and bounces it
 * off the bounds, then steps the scale. The bounds vector is the renderer's shared screen size.
 */
package wallpaper.scene.swarm;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.sollenia.sparkfantasticlivewallpaper.Settings;

public class Drifter {

  	public Vector2 position = new Vector2();
	public Vector2 velocity = new Vector2();
	public float scale;
	private float scaleStep;
	int size;
	float speedFactor;
	private Vector2 bounds;

	public Drifter(Vector2 bounds)
	{
		this.bounds = bounds;
		initialize();
	}

	private void moveAndBounce()
	{
		position.add(velocity);

		// Velocity flips only after the position has crossed a limit, so a sprite can pass 0 or
		// bounds - 17 by up to one step before turning back.
		if (position.x > bounds.x - 17 || position.x < 0)
		{
			velocity.x *= -1;
		}
		if (position.y > bounds.y - 17 || position.y < 0)
		{
			velocity.y *= -1;
		}

	}

	private float randomRange(float min, float max)
	{
        return MathUtils.random(min,max);
	}

    private void initialize()
    {
        this.size = Settings.getActorSize();
        // An actor speed of 150 gives a speedFactor of 1.5 units per frame on each axis.
        this.speedFactor = ((float) Settings.getActorSpeed()) / 100f;

        float vxSign = MathUtils.randomBoolean() ? 1f : -1f;
        float vySign = MathUtils.randomBoolean() ? 1f : -1f;
        Vector2 velSign = new Vector2(vxSign, vySign);

        // Spawns in the middle of the area: with a width of 640, x lies between 128 and about 533.
        position.set(randomRange(bounds.x / 5f, bounds.x / 1.2f), randomRange(bounds.y / 5f, bounds.y / 1.2f));
        // Each axis gets a speed between speedFactor and speedFactor + 0.1, with its sign chosen
        // at random.
        velocity.set(randomRange(speedFactor, speedFactor + 0.1f), randomRange(speedFactor, speedFactor + 0.1f));
        velocity.scl(velSign);

        // The integer range includes both ends, so the starting scale lies anywhere from 0 to
        // size/100, which staggers the pulses.
        this.scale = (float) MathUtils.random(0, size) / 100f;
        this.scaleStep = 0.01f;
    }

    /**
     * Swings the scale between 0 and size/100 by 0.01 per frame. With a size of 50, that is 0 to
     * 0.5, used as the draw scale.
     */
    private void updateScale()
    {
        scale += scaleStep;
        if (scale <= 0) {
            scaleStep = 0.01f;
        }
        else if (scale >= (float) size / 100f)
        {
            scaleStep = -0.01f;
        }
    }

	public void update()
    {
        // Movement runs before scaling, so each frame's draw uses the new position and the new
        // scale.
        moveAndBounce();
        updateScale();
    }
}
