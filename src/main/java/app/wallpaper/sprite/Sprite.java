/*
 * Base for wallpaper sprites: the constructor places each one at a random spot on screen, seeds
 * its velocity from the speed setting plus random jitter, and hands out starting state indices
 * from a counter shared by all sprites. step moves and bounces a sprite, setFrame chooses a sheet
 * row, and currentFrame cuts that row from the shared sprite sheet.
 */
package app.wallpaper.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import app.cache.BackgroundImages;
import app.color.ColorPalette;
import app.util.AppUtils;

import com.sollenia.sparkfantasticlivewallpaper.Settings;

public abstract class Sprite {
    
	// start index handed to the next sprite, wraps around at the number of states
	private static int sharedStep;
	

	final protected DisplayMetrics metrics;
	
	protected SheetInfo sheet;
	

	/** the velocity in x and y directions */
	protected float velocityX;
	protected float velocityY;
	/** the top left corner on the screen */
	public float x;
	public float y;
	private int frame;
	private int size = Settings.getActorSize();
	/**
	 * Fallback row that setFrame uses when it is given an out-of-range frame.
	 */
	private int startIndex;

	public Sprite(SheetInfo sheet) {
		metrics = Resources.getSystem().getDisplayMetrics();
	    int screenMaxY = metrics.heightPixels;
		velocityX = Settings.getActorSpeed();
		velocityY = Settings.getActorSpeed();
		
		int screenMaxX = metrics.widthPixels;
		this.sheet = sheet;
		// Keeps the sheet inside the screen: a 1080-wide screen and a 100-wide sheet give x from 0
		// to 979, while a sheet wider than the screen gives 1.
		x = AppUtils.nextRandom(screenMaxX - sheet.width);
		y = AppUtils.nextRandom(screenMaxY - sheet.height);
		
		// Overridable, so a subclass override runs here, before the subclass constructor body.
		randomizeVelocity();
		
		AppUtils.nextRandom(sheet.frames);
		frameRate();
		startIndex = sharedStep;
		sharedStep++;
		
		// With 4 states, successive sprites start at 0, 1, 2, 3, 0 and so on.
		if (sharedStep == sheet.states)
			sharedStep = 0;
		
		AppUtils.nextRandom(20);
		ColorPalette.pickRandomColor();
	}

	public Bitmap currentFrame() {
		Bitmap result = null;
					
			if (sheet.width > 0 && sheet.height > 0) {
				Bitmap img = BackgroundImages.getSpriteSheet();
				// Frames are stacked vertically starting at x 0, so frame 2 with height 64 copies
				// rows 128 to 191; null is returned when width or height is not positive.
				result = Bitmap.createBitmap(img, 0, frame * sheet.height,
						sheet.width, sheet.height);
			}
		
		return result;
	}

	/**
	 * Moves by the velocity and turns back at the edges of a maxX by maxY area.
	 */
	public void step(int maxX, int maxY) {
		x += velocityX;
		y += velocityY;
		// Math.abs points the velocity back inward, so a sprite still outside on the next step is
		// not flipped outward again.
		if (x < 0 || x > maxX - sheet.width)
			velocityX = x < 0 ? Math.abs(velocityX) : -Math.abs(velocityX);
		if (y < 0 || y > maxY - sheet.height)
			velocityY = y < 0 ? Math.abs(velocityY) : -Math.abs(velocityY);
	}

	protected int frameRate() {
		return 64;
	}

	public void setFrame(int frame) {
		
		// Out-of-range frames fall back to startIndex, normalised into 0 to states-1: with 4
		// states, startIndex 9 becomes 1, and states of 0 or less gives 0.
		if (frame < 0 || frame >= sheet.states) 
		{
			if (startIndex >= 0 && startIndex < sheet.states)
				frame = startIndex;
			else if (startIndex < 0)
				frame = startIndex = 0;
			else 
			{
				if (sheet.states > 0)
					frame = startIndex = (startIndex % sheet.states);
				else
					frame = startIndex = 0;
			}	
		}

		this.frame = frame;
	}

	public static class SheetInfo 
	{
		public int width;
		public int height;
		public int states;
		public int frames;

		/**
		 * The argument order puts frames before states.
		 */
		public SheetInfo(int width, int height, int frames, int states) 
		{
			this.width = width;
			this.height = height;
			this.frames = frames;
			this.states = states;
		}
	}
	
	protected void randomizeVelocity() 
	{
		
		// Adds or subtracts 0.0 to 0.9 per axis: speed 3 with a draw of 7 gives 3.7 or 2.3.
		float initVeloX = AppUtils.nextRandom(10);
		initVeloX /= 10.0f;
		velocityX = (AppUtils.nextRandom(2) == 0) ? (velocityX + initVeloX)
				: velocityX - initVeloX;
		
		float initVeloY = AppUtils.nextRandom(10);
		initVeloY /= 10.0f;
		velocityY = (AppUtils.nextRandom(2) == 0) ? (velocityY + initVeloY)
				: velocityY - initVeloY;
	}

}
