/*
 * Builds one sprite whose kind and sheet dimensions come from integer resources, mapping each
 * movement type to its sprite subclass.
 */
package app.wallpaper.sprite;

import com.sollenia.sparkfantasticlivewallpaper.R;

import app.common.AppContext;
import app.wallpaper.sprite.Sprite.SheetInfo;
import app.wallpaper.sprite.kinds.CrawlingSprite;
import app.wallpaper.sprite.kinds.DefaultSprite;
import app.wallpaper.sprite.kinds.DiagonalFallSprite;
import app.wallpaper.sprite.kinds.RandomWalkBoxSprite;
import app.wallpaper.sprite.kinds.StillSprite;

public class SpriteFactory {

    public static Sprite create()
    {
    	// The movement resource is an ordinal into MovementType.values(), so 1 selects
    	// DIAGONAL_FALL; values outside 0 to 4 throw ArrayIndexOutOfBoundsException.
    	MovementType movementType = MovementType.values()[AppContext.getContext().getResources().getInteger(R.integer.movement)];
    	
    	SheetInfo sheetInfo = new SheetInfo(AppContext.getContext().getResources().getInteger(R.integer.width), 
    		AppContext.getContext().getResources().getInteger(R.integer.height), 
    		AppContext.getContext().getResources().getInteger(R.integer.frames),
    		AppContext.getContext().getResources().getInteger(R.integer.states));
    	
    	switch (movementType) {
    		case DIAGONAL_FALL: 	
    			return new DiagonalFallSprite(sheetInfo);
    		case RANDOM_WALK_BOX: 	
    			return new RandomWalkBoxSprite(sheetInfo);
    		case CRAWLING_LEFTRIGHT:
    			return new CrawlingSprite(sheetInfo);
    		case STILL:
    			return new StillSprite(sheetInfo);	
    		// DIAGONAL_BOX, the only constant without its own case, lands here.
    		default:
    			return new DefaultSprite(sheetInfo);
    	}
    	
    }
}
