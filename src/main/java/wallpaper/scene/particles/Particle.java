/*
 * Models one sprite that enters from the top or bottom edge, spins, and travels vertically while
 * swaying sideways on a sine or cosine path. ParticleSystem creates these, calls update once per
 * frame, reads position, rotation and regionIndex to draw them, and removes any whose alive flag
 * turns false.
 */
package wallpaper.scene.particles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Particle {

	public Vector2 position;
	public float baseX;
	public float rotation;
	public Vector2 velocity;
	public boolean alive;

    private int direction;
	private float spinSpeed;
	public int regionIndex;
	private Vector2 screenSize;
	private float phase;
	/**
	 * Overwritten with a random 70 to 150 in the constructor.
	 */
	float waveLength = 100;

	/**
	 * direction -1 starts at the top moving down, 1 starts below the bottom moving up, and any
	 * other value picks one of those two at random.
	 */
	public Particle(int regionIndex, Vector2 screenSize, int direction, float speed)
	{
		this.regionIndex = regionIndex;
		this.screenSize = screenSize;
        this.direction = direction;
        this.screenSize = screenSize;

		alive = true;

		// Passed to SpriteBatch as rotation, so this is half a degree per frame in either
		// direction.
		spinSpeed = MathUtils.randomBoolean() ?
				0.5f: -0.5f ;

        position = new Vector2(randomRange(-20f, screenSize.x), 0f);

        float velocityY;

        switch (direction) {
            case -1: // falls from the top edge
                velocityY = direction * speed;
                position.y = screenSize.y;
                break;

            case 1: // rises from below the bottom edge
                velocityY = direction * speed;
                // -90 lies inside the -100 kill limit in update, so new rising particles are not
                // removed at once.
                position.y = -90f;
                break;

            default:
                if (MathUtils.randomBoolean()) {
                    velocityY = -1f * speed;
                    position.y = screenSize.y;
                } else {
                    velocityY = 1f * speed;
                    position.y = -90f;
                }
        }

        baseX = position.x;
        phase = randomRange(0f,360f);
        waveLength = randomRange(70f,150f);

        // Only velocity.y is read. The vertical speed is scaled by 1.2, so a speed of 5 moves 6
        // units per frame.
        velocity = new Vector2(position.x, velocityY * 1.2f);
	}

    private float randomRange(float min, float max)
    {
        return MathUtils.random(min, max);
    }

	/**
	 * Only directions -1 and 1 sway; particles spawned with any other direction keep their spawn
	 * x.
	 */
	public void update()
	{
		rotation += spinSpeed;
		
		// sway sideways around the spawn column while moving vertically
		if (direction == -1) {
            phase += 0.1f;
            // The sway amplitude equals waveLength: with waveLength 100 at y 157, sin(1.57) ≈ 1,
            // so x ≈ baseX - 100.
            position.x = baseX + -(float) Math.sin(position.y / waveLength) * waveLength;
        } else if (direction == 1) {
            phase -= 0.2;
            // Cosine instead of sine shifts the sway a quarter wave, and x = baseX + cos(y /
            // waveLength) * waveLength.
            position.x = baseX - -(float) Math.cos(position.y / waveLength) * waveLength;
        }

		position.y += velocity.y;

        // A particle dies only once it is more than 100 units past either edge, which leaves room
        // for the sprite to leave the screen fully.
        if ((position.y > screenSize.y + 100) ||
                (position.y < -100))
        {
            alive = false;
        }

    }
}
