/*
 * Sprite kind for crawling whose frame rate override returns 24 instead of 64.
 */
package app.wallpaper.sprite.kinds;

import app.wallpaper.sprite.Sprite;

public class CrawlingSprite extends Sprite {

	public CrawlingSprite(SheetInfo sheet) {
		super(sheet);
	}
	@Override
	protected int frameRate() {
		return 24;
	}
	
}
