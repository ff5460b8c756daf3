/*
 * Sprite kind adding nothing to the base constructor or behaviour.
 */
package app.wallpaper.sprite.kinds;

import app.wallpaper.sprite.Sprite;

public class StillSprite extends Sprite {

	public StillSprite(SheetInfo sheet) {
		super(sheet);
	}
	
}
