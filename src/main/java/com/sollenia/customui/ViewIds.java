/*
 * Gives short names to the ids that item controls look up in their inflated layouts: title,
 * description, image, colour swatch, progress text, seek bar and switch views.
 */
package com.sollenia.customui;

import com.sollenia.sparkfantasticlivewallpaper.R;

/**
 * The view ids inside the item layouts.
 */
public final class ViewIds {
    public static final int titleView = R.id.item_title;

    public static final int descriptionView = R.id.item_description;

    public static final int imageView = R.id.item_image;

    public static final int colorImageView = R.id.item_color;

    public static final int progressView = R.id.item_progress;

    public static final int seekBar = R.id.item_seek_bar;

    public static final int switchCompat = R.id.item_switch;
}
