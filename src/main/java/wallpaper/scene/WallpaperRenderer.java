package wallpaper.scene;

import android.content.Context;

import code.apps.ripple.logic.Wallpaper;

import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.math.g;

import wallpaper.scene.particles.ParticleSystem;
import wallpaper.scene.swarm.DriftSwarm;

import e.a.a.f;
import e.a.a.p.j;

/**
 * Builds the shared viewport, sprite batch and virtual screen size, then draws the two effects
 * each frame when their flags allow.
 */
public class WallpaperRenderer {

	private DriftSwarm swarm;
	private j viewport;
	private g screenSize = new g(640,1136);
	private ParticleSystem particleSystem;

	private a spriteBatch;

	public WallpaperRenderer(Context context)
	{
		// The viewport takes the virtual size before the height is adjusted, so it keeps the
		// 640x1136 values.
		this.viewport = new j(screenSize.b, screenSize.c);

		// scale screen height to preserve aspect ratio with virtual game area
		screenSize.c = (f.b.getHeight()
				* screenSize.b / f.b.getWidth());

		// center the camera on the virtual area
		viewport.a.k(screenSize.b / 2, screenSize.c / 2, 0);

		spriteBatch = new a();

		this.swarm = new DriftSwarm(viewport, spriteBatch, screenSize);
		this.particleSystem = new ParticleSystem(context, viewport, spriteBatch, screenSize);

	}

	/**
	 * The flags are read every frame, so toggling one takes effect on the next render.
	 */
	public void render()
	{
		if (Wallpaper.swarmEnabled)
		swarm.draw();

		if (Wallpaper.particlesEnabled)
		particleSystem.render();

	}
}
