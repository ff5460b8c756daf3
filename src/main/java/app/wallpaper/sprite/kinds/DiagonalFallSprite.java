/*
 * Sprite that quarters horizontal and halves vertical velocity after base randomisation.
 */
package app.wallpaper.sprite.kinds;

import app.wallpaper.sprite.Sprite;

public class DiagonalFallSprite extends Sprite {

	public DiagonalFallSprite(SheetInfo sheet) {
		super(sheet);
		velocityX /= 4.0f;
		velocityY /= 2.0f;
	}
	
}
