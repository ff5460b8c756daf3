/*
 * Sprite kind keeping the base placement, movement and frame rate unchanged.
 */
package app.wallpaper.sprite.kinds;

import app.wallpaper.sprite.Sprite;

public class DefaultSprite extends Sprite {

	public DefaultSprite(SheetInfo sheet) {
		super(sheet);
	}
	
}
