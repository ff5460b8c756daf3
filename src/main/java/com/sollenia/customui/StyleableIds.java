/*
 * Names the ItemLayout declare-styleable for the item controls. itemLayout is the attribute array
 * passed to obtainStyledAttributes, and each other constant is an index into the TypedArray it
 * returns.
 */
package com.sollenia.customui;

import com.sollenia.sparkfantasticlivewallpaper.R;

/**
 * The attributes of the item controls, from the ItemLayout declare-styleable.
 */
public final class StyleableIds {
    public static final int[] itemLayout = R.styleable.ItemLayout;

    public static final int title = R.styleable.ItemLayout_title;

    public static final int description = R.styleable.ItemLayout_description;

    public static final int imageSrc = R.styleable.ItemLayout_imageSrc;

    public static final int tintColor = R.styleable.ItemLayout_tintColor;

    public static final int progress = R.styleable.ItemLayout_progress;

    public static final int minValue = R.styleable.ItemLayout_minValue;

    public static final int maxValue = R.styleable.ItemLayout_maxValue;
}
