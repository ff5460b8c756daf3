/*
 * Sets up one camera over a virtual 640-unit-wide area and one SpriteBatch, then hands both to the
 * drifting swarm and the falling-particle layer. Each frame, render draws whichever layers the
 * static Wallpaper flags enable: the swarm first, then particles on top. The screen-size vector is
 * shared by reference with both layers, so its height must be corrected before they are built.
 */
package wallpaper.scene;

import android.content.Context;

import code.apps.ripple.logic.Wallpaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import wallpaper.scene.particles.ParticleSystem;
import wallpaper.scene.swarm.DriftSwarm;

public class WallpaperRenderer {

	private DriftSwarm swarm;
	private OrthographicCamera viewport;
	/**
	 * Virtual area in world units; the height is replaced in the constructor.
	 */
	private Vector2 screenSize = new Vector2(640,1136);
	private ParticleSystem particleSystem;

	private SpriteBatch spriteBatch;

	public WallpaperRenderer(Context context)
	{
		// The camera is sized with the unscaled 1136 height before screenSize.y is changed, so its
		// viewport height stays 1136.
		this.viewport = new OrthographicCamera(screenSize.x, screenSize.y);

		// scale screen height to preserve aspect ratio with virtual game area
		screenSize.y = (Gdx.graphics.getHeight()
				* screenSize.x / Gdx.graphics.getWidth());

		// center the camera on the virtual area
		viewport.position.set(screenSize.x / 2, screenSize.y / 2, 0);

		// One batch is shared by both layers; each begins and ends its own pass.
		spriteBatch = new SpriteBatch();

		this.swarm = new DriftSwarm(viewport, spriteBatch, screenSize);
		this.particleSystem = new ParticleSystem(context, viewport, spriteBatch, screenSize);

	}

	public void render()
	{
		// The flags are read every frame, so toggling them takes effect on the next frame.
		if (Wallpaper.swarmEnabled)
		swarm.draw();

		if (Wallpaper.particlesEnabled)
		particleSystem.render();

	}
}
