/*
 * Builds a fixed-size swarm of drifting, pulsing sprites cut from rows of one sprite sheet. The
 * constructor reads the actor count, row count, row height and chosen row from Settings, cuts one
 * region per actor, then creates one Drifter per actor. Each draw call updates every Drifter once
 * and draws it with the region of the same index inside its own SpriteBatch pass.
 */
package wallpaper.scene.swarm;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import com.sollenia.sparkfantasticlivewallpaper.Settings;

import java.util.ArrayList;
import java.util.Random;

public class DriftSwarm {

	private ArrayList<Drifter> drifters;
	private OrthographicCamera viewport;
	private SpriteBatch spriteBatch;
    private Texture texture;
    private TextureRegion[] regions;

    private Vector2 center = new Vector2();
    private Vector2 screenSize;

	public DriftSwarm(OrthographicCamera viewport, SpriteBatch spriteBatch, Vector2 screenSize)
	{
		this.viewport = viewport;
		this.spriteBatch = spriteBatch;
        this.screenSize = screenSize;

        int numberOfActors = Settings.getNumberOfActors();
        int states = Settings.getStates();
        int width = Settings.getWidth();
        int actorState = Settings.getActorState();

        texture = new Texture("data/particle_sheet.png");
        regions = new TextureRegion[numberOfActors];

        // each actor takes one row of the sprite sheet, random unless a state is chosen
        for (int i = 0; i < numberOfActors; i++) {
            // A chosen state of 2 with a width of 32 gives a region from y = 64 that is 32 units
            // tall and spans the full texture width.
            int selectedState = actorState == -1? new Random().nextInt(states): actorState;
            regions[i] = new TextureRegion(texture, 0, selectedState * width, texture.getWidth(), width);
        }

        // Every region shares the same size, so one centre fits all; it needs at least one actor,
        // or regions[0] fails.
        center = new Vector2(regions[0].getRegionWidth() / 2f, regions[0].getRegionHeight() / 2f);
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
		viewport.update();
		spriteBatch.setProjectionMatrix(viewport.combined);

		spriteBatch.begin();
		// drifters and regions both have numberOfActors entries, so index i pairs each drifter
		// with its own region.
		for(int i = 0, n = drifters.size(); i < n; i++)
		{
			Drifter d  = drifters.get(i);
			d.update();
			// The scale is used on both axes, so each sprite pulses in size around the centre of
			// its region.
			spriteBatch.draw(regions[i], d.position.x, d.position.y, center.x, center.y, regions[i].getRegionWidth(), regions[i].getRegionHeight(),
                    d.scale, d.scale, 0);
		}
		spriteBatch.end();
	}

}
