/*
 * Sprite whose frame rate override returns 56 and whose velocity override ignores the speed
 * setting, starting from 2 per axis with wider jitter.
 */
package app.wallpaper.sprite.kinds;

import app.util.AppUtils;
import app.wallpaper.sprite.Sprite;

public class RandomWalkBoxSprite extends Sprite {

	public RandomWalkBoxSprite(SheetInfo sheet) {
		super(sheet);
		frameRate();
	}
	
	@Override
	protected int frameRate() {
		return 56;
	}

	@Override
	protected void randomizeVelocity() {
			// Runs inside the base constructor, so x ends between -1.9 and 5.9 and y between 0.1
			// and 3.9.
			velocityX = 2.0f;
			velocityY = 2.0f;
			float initVeloX = AppUtils.nextRandom(40);
			initVeloX /= 10.0f;
			velocityX = (AppUtils.nextRandom(2) == 0) ? (velocityX + initVeloX)
					: velocityX - initVeloX;
		
			float initVeloY = AppUtils.nextRandom(20);
			initVeloY /= 10.0f;
			velocityY = (AppUtils.nextRandom(2) == 0) ? (velocityY + initVeloY)
					: velocityY - initVeloY;
		}
	}
