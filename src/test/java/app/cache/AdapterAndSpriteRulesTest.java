/*
 * Checks adapter and sprite rules under Robolectric with native graphics. BitmapAdapter turns the
 * selected name into a position, and ImageAdapter places an optional header in its slots.
 * Sprite.setFrame picks a sheet row and falls back on rows out of range, and Sprite.step turns a
 * sprite back at the edges.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.cache.adapter.BitmapAdapter;
import app.cache.adapter.ImageAdapter;
import app.util.AppUtils;
import app.wallpaper.sprite.Sprite;
import app.wallpaper.sprite.SpriteFactory;

import com.sollenia.sparkfantasticlivewallpaper.ActorSlot;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules that the two lists and the actors rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdapterAndSpriteRulesTest {

    private static Bitmap image() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void bitmapAdapterFindsTheSelectedNameOrGivesMinusOne() {
        // A one-element array lets the test change the selection after the anonymous adapter has
        // captured it.
        final String[] selected = {"b"};
        BitmapAdapter adapter = new BitmapAdapter() {
            public Bitmap[] createBitmaps() { return new Bitmap[]{image(), image()}; }
            public String[] createNames() { return new String[]{"a", "b"}; }
            public String getSelectedName() { return selected[0]; }
            public void onItemClick(int position) { }
        };
        assertEquals(1, adapter.getSelectedPosition());
        // A path that is not among the names gives -1.
        selected[0] = "/files/my_animal_background.jpg";
        assertEquals(-1, adapter.getSelectedPosition());
    }

    /**
     * Builds an ImageAdapter whose slots wrap the given images; header and headerImage feed
     * hasHeader and createHeaderBitmap.
     */
    private static ImageAdapter imageAdapter(final boolean header, final Bitmap headerImage, final Bitmap[] images) {
        return new ImageAdapter() {
            public ActorSlot[] createItems() {
                ActorSlot[] slots = new ActorSlot[images.length];
                for (int i = 0; i < images.length; i++) {
                    final Bitmap image = images[i];
                    slots[i] = new ActorSlot() {
                        public void setState(int s) { }
                        public Bitmap getBitmap() { return image; }
                    };
                }
                return slots;
            }
            public Bitmap createHeaderBitmap() { return headerImage; }
            public boolean hasHeader() { return header; }
            public void onItemClick(int position) { }
            public int getSelectedPosition() { return 0; }
        };
    }

    @Test
    public void imageAdapterShowsTheHeaderInTheFirstSlot() {
        Bitmap headerImage = image();
        Bitmap[] images = {image(), image(), image()};
        ImageAdapter withHeader = imageAdapter(true, headerImage, images);
        // With a header the count stays 3, equal to the images, and slot 0 shows the header while
        // slot 1 still shows images[1]. The header replaces the first image rather than shifting
        // the rest.
        assertEquals(3, withHeader.getItemCount());
        assertSame(headerImage, withHeader.getImage(0));
        assertSame(images[1], withHeader.getImage(1));
        assertSame(images[0], imageAdapter(false, headerImage, images).getImage(0));
    }

    @Test
    public void setFrameFallsBackToTheSpritesOwnStartRow() {
        Bitmap sheet = AppUtils.loadBitmap("data/particle_sheet.png");
        Set<Integer> startRows = new HashSet<>();
        for (int n = 0; n < 4; n++) {
            Sprite sprite = SpriteFactory.create();
            sprite.setFrame(2);
            // Tiles are 64 pixels high in column 0, so frame 2 is the tile at y = 2 * 64 = 128.
            assertTrue(sprite.currentFrame().sameAs(Bitmap.createBitmap(sheet, 0, 128, 64, 64)));
            sprite.setFrame(-1);
            Bitmap below = sprite.currentFrame();
            // Frames -1 and 4 lie outside rows 0 to 3 and give the same tile. The loop below
            // matches that tile to a row to find this sprite's start row.
            sprite.setFrame(4);
            assertTrue(below.sameAs(sprite.currentFrame()));
            for (int row = 0; row < 4; row++) {
                if (below.sameAs(Bitmap.createBitmap(sheet, 0, row * 64, 64, 64))) {
                    startRows.add(row);
                }
            }
        }
        // consecutive sprites start on different rows
        assertEquals(4, startRows.size());
    }

    @Test
    public void stepTurnsBackAtEachEdge() {
        Sprite sprite = SpriteFactory.create();
        sprite.x = -50;
        sprite.y = 2000;
        // The first step from beyond the edges lets the sprite turn, and the second shows its new
        // direction. From x -50 and y 2000 on a 1080 x 1920 area it must then move right and up.
        sprite.step(1080, 1920);
        float x = sprite.x, y = sprite.y;
        sprite.step(1080, 1920);
        assertTrue(sprite.x > x);
        assertTrue(sprite.y < y);

        sprite.x = 1080;
        sprite.y = -50;
        // From the right edge and above the top it must move left and down.
        sprite.step(1080, 1920);
        x = sprite.x;
        y = sprite.y;
        sprite.step(1080, 1920);
        assertTrue(sprite.x < x);
        assertTrue(sprite.y > y);
    }
}
