/*
 * Base RecyclerView adapter that inflates one image item per row. On each bind it sets the image,
 * attaches a click listener and applies the selected or normal size. Subclasses supply the image
 * for a position, the selected position and the click handling. All three steps read the holder's
 * current adapter position rather than the bind argument.
 */
package app.cache.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ItemStyles;

import com.sollenia.sparkfantasticlivewallpaper.R;

public abstract class ImageListAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_actor, parent, false));
    }

    /**
     * The position comes from holder.getAdapterPosition() and not from the bind argument.
     */
    protected void bindImage(ImageViewHolder holder) {
        holder.imageView.setImageBitmap(getImage(holder.getAdapterPosition()));
    }

    /**
     * Every bind sets one of the two styles, since both change size and margins and a recycled
     * view would otherwise keep the last style it had.
     */
    protected void applySelectionStyle(ImageViewHolder holder) {
        int actualPosition = holder.getAdapterPosition();
        int selected = getSelectedPosition();
        ImageView imageView = holder.imageView;
        if (actualPosition == selected) {
            ItemStyles.applySelectedStyle(imageView);
        } else {
            ItemStyles.applyNormalStyle(imageView);
        }


    }

    protected void setClickListener(final ImageViewHolder holder) {
        // Each bind replaces the previous listener. The position is read at click time, so it
        // reflects moves since binding; it is RecyclerView.NO_POSITION if the holder is no longer
        // bound.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = holder.getAdapterPosition();
                onItemClick(pos);

            }
        });
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        bindImage(holder);
        setClickListener(holder);
        // Styling runs last and ends in requestLayout, after the image is in place.
        applySelectionStyle(holder);
    }

    public abstract Bitmap getImage(int position);
    public abstract void onItemClick(int position);

    public abstract int getSelectedPosition();

}
