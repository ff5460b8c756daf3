/*
 * Movement styles for sprites; the factory selects one by ordinal.
 */
package app.wallpaper.sprite;

public enum MovementType {
	DIAGONAL_BOX, DIAGONAL_FALL, RANDOM_WALK_BOX, CRAWLING_LEFTRIGHT, STILL;
}
