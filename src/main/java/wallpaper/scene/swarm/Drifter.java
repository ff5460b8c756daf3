package wallpaper.scene.swarm;

import com.badlogic.gdx.math.c_2;
import com.badlogic.gdx.math.g;

import com.sollenia.sparkfantasticlivewallpaper.Settings;

/**
 * A sprite that moves in a straight line, bounces off the virtual area and pulses its scale.
 */
public class Drifter {

  	public g position = new g();
	public g velocity = new g();
	public float phase;
	private float phaseStep;
	int size;
	float speedFactor;
	private g bounds;

	public Drifter(g bounds)
	{
		this.bounds = bounds;
		initialize();
	}

	private void moveAndBounce()
	{
		position.a(velocity);

		// The 17 keeps sprites from going past the far edges. When a sprite crosses, its velocity
		// flips but it is not moved back. If the next step does not bring it back, the velocity
		// flips again.
		if (position.b > bounds.b - 17 || position.b < 0)
		{
			velocity.b *= -1;
		}
		if (position.c > bounds.c - 17 || position.c < 0)
		{
			velocity.c *= -1;
		}

	}

	private float randomRange(float min, float max)
	{
        return c_2.d(min,max);
	}

    private void initialize()
    {
        this.size = Settings.getActorSize();
        // A stored speed of 100 gives a factor of 1.0, which means a base velocity of 1 to 1.1
        // units per frame on each axis.
        this.speedFactor = ((float) Settings.getActorSpeed()) / 100f;

        float vxSign = c_2.g() ? 1f : -1f;
        float vySign = c_2.g() ? 1f : -1f;
        g velSign = new g(vxSign, vySign);

        // The spawn falls between 20% and about 83% of each dimension. For example, a 640-wide
        // area gives x from 128 to about 533.
        position.c(randomRange(bounds.b / 5f, bounds.b / 1.2f), randomRange(bounds.c / 5f, bounds.c / 1.2f));
        velocity.c(randomRange(speedFactor, speedFactor + 0.1f), randomRange(speedFactor, speedFactor + 0.1f));
        // The per-axis sign makes each axis move in either direction at random.
        velocity.b(velSign);

        this.phase = (float) c_2.f(0, size) / 100f;
        this.phaseStep = 0.01f;
    }

    /**
     * Swings the phase between 0 and size/100 by 0.01 per frame. With a size of 50, that is 0 to
     * 0.5, used as the draw scale.
     */
    private void updatePhase()
    {
        phase += phaseStep;
        if (phase <= 0) {
            phaseStep = 0.01f;
        }
        else if (phase >= (float) size / 100f)
        {
            phaseStep = -0.01f;
        }
    }

	public void update()
    {
        moveAndBounce();
        updatePhase();
    }
}
