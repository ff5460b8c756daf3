package wallpaper.scene.swarm;

import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.math.g;

import com.sollenia.sparkfantasticlivewallpaper.Settings;

import e.a.a.p.j;
import e.a.a.p.n;

import java.util.ArrayList;
import java.util.Random;

/**
 * Draws one Drifter per actor, each with its own row of the sprite sheet.
 */
public class DriftSwarm {

	private ArrayList<Drifter> drifters;
	private j viewport;
	private a spriteBatch;
    private n texture;
    private b_2[] regions;

    private g center = new g();
    private g screenSize;

	public DriftSwarm(j viewport, a spriteBatch, g screenSize)
	{
		this.viewport = viewport;
		this.spriteBatch = spriteBatch;
        this.screenSize = screenSize;

        int numberOfActors = Settings.getNumberOfActors();
        int states = Settings.getStates();
        int width = Settings.getWidth();
        int actorState = Settings.getActorState();

        texture = new n("data/particle_sheet.png");
        // Both arrays have the actor count, and drifter i is drawn with regions[i]. Those counts
        // have to match.
        regions = new b_2[numberOfActors];

        // each actor takes one row of the sprite sheet, random unless a state is chosen
        for (int i = 0; i < numberOfActors; i++) {
            // A stored state must be below `states`, or the row falls outside the sheet. The
            // random pick covers rows 0 to states-1.
            int selectedState = actorState == -1? new Random().nextInt(states): actorState;
            regions[i] = new b_2(texture, 0, selectedState * width, texture.p(), width);
        }

        // The origin is taken from the first region, so the actor count must be at least 1. Every
        // row shares this width, and the height is the full texture width.
        center = new g(regions[0].b() / 2f, regions[0].a() / 2f);
        createDrifters(numberOfActors);
    }

    private void createDrifters(int numberOfActors)
	{
		drifters = new ArrayList<Drifter>();
		for (int i = 0; i < numberOfActors; i++)			
		{
			drifters.add(new Drifter(screenSize));
		}
	}

	public void draw()
	{
		viewport.d();
		spriteBatch.h(viewport.f_3);

		spriteBatch.a();
		for(int i = 0, n = drifters.size(); i < n; i++)
		{
			Drifter d  = drifters.get(i);
			d.update();
			// The phase is used as both scales, so each sprite pulses in size around the centre of
			// its region.
			spriteBatch.d(regions[i], d.position.b, d.position.c, center.b, center.c, regions[i].b(), regions[i].a(),
                    d.phase, d.phase, 0);
		}
		spriteBatch.e();
	}

}
