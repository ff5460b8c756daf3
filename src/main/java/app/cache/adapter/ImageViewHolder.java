/*
 * Finds the ImageView with id image once, when the holder is created, so later binds reuse it
 * without another lookup.
 */
package app.cache.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollenia.sparkfantasticlivewallpaper.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
    }
}
