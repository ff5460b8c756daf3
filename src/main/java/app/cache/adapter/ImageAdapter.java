/*
 * Adapter over an array of ActorSlot items that can show a generated header bitmap at position 0.
 * Subclasses supply the items, the header bitmap and whether a header is shown.
 */
package app.cache.adapter;

import android.graphics.Bitmap;

import com.sollenia.sparkfantasticlivewallpaper.ActorSlot;

public abstract class ImageAdapter extends ImageListAdapter {

    protected ActorSlot[] items;

    public ImageAdapter() {
        super();
        items = createItems();
    }

    public abstract ActorSlot[] createItems();

    public abstract Bitmap createHeaderBitmap();

    public abstract boolean hasHeader();

    public int getColumnCount() {
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public Bitmap getImage(int position) {
        // With a header, position 0 shows the header instead of the first item's bitmap, while the
        // count stays items.length.
        if (hasHeader() && position == 0) {
            return createHeaderBitmap();
        } else {
            return items[position].getBitmap();
        }
    }
}
