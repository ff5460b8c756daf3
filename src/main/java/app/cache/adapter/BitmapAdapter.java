/*
 * Base list adapter for a fixed array of bitmaps matched by index to an array of names. Subclasses
 * supply both arrays and the selected name, and the selected position is found by looking that
 * name up in the names.
 */
package app.cache.adapter;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.List;

public abstract class BitmapAdapter extends ImageListAdapter {

    protected Bitmap[] bitmaps;
    protected String[] names;

    /**
     * Both arrays are built here, so subclass overrides run before the subclass's own field
     * initializers.
     */
    public BitmapAdapter() {
        super();
        bitmaps = createBitmaps();
        names = createNames();
    }

    public abstract Bitmap[] createBitmaps();

    public abstract String[] createNames();

    public abstract String getSelectedName();

    @Override
    public int getItemCount() {
        return bitmaps.length;
    }

    @Override
    public Bitmap getImage(int position) {
        return bitmaps[position];
    }

    @Override
    public int getSelectedPosition() {
        String name =  getSelectedName();
        List<String> nameList = Arrays.asList(names);
        // Returns the first index whose name equals the selected one, or -1 when none does.
        return nameList.indexOf(name);
    }
}
