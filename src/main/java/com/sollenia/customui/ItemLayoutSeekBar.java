/*
 * Seek bar list item built like ItemLayoutBase but standing alone: the constructor inflates the
 * layout, finds its views, then reads the XML attributes. It maps a value range minValue..maxValue
 * onto a seek bar whose progress always starts at zero, so progress = value - minValue. Callers
 * attach a change listener and convert with toValue, getCurrentValue and setSbValue.
 * updateDescription shows the converted value through a format string.
 */
package com.sollenia.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

public class ItemLayoutSeekBar extends LinearLayout {

    private Context context;

    private TextView titleView;

    private TextView descriptionView;

    private ImageView imageView;

    private AppCompatSeekBar seekBar;

    private int minValue;

    private int maxValue;

    public ItemLayoutSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Stored before inflation because setViewItems and updateDescription format the
        // description with it.
        this.context = context;
        inflateLayout(context);
        readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, StyleableIds.itemLayout, 0, 0);
        setViewItems(array);
        array.recycle();
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getLayout(), this, true);
        getViewItems();
    }

    /**
     * Example: with minValue 10, progress 5 gives the value 15.
     */
    public int toValue(int progress) {
        return minValue + progress;
    }

    public void updateDescription(int progress) {
        this.descriptionView.setText(context.getString(StringIds.seekBarProgressFormat, toValue(progress)));
    }

    public int getCurrentValue() {
        return minValue + seekBar.getProgress();
    }

    protected int getLayout() {
        return LayoutIds.seekBarLayout;
    }

    public AppCompatSeekBar getSeekBar() {
        return seekBar;
    }

    public int getSeekBarId() {
        return this.seekBar.getId();
    }

    protected void getViewItems() {
        this.titleView = findViewById(ViewIds.titleView);
        this.descriptionView = findViewById(ViewIds.progressView);
        this.imageView = findViewById(ViewIds.imageView);
        this.seekBar = findViewById(ViewIds.seekBar);
        // Padding is in pixels.
        this.seekBar.setPadding(10,10,10,5);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        this.seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * Inverse of toValue: with minValue 10, the value 15 sets progress 5. SeekBar clamps progress
     * to 0..max, so values outside the range land on its ends.
     */
    public void setSbValue(int value) {
        this.seekBar.setProgress(value - minValue);
    }

    protected void setViewItems(TypedArray array) {

        String title = array.getString(StyleableIds.title);
        int progress = array.getInt(StyleableIds.progress, 0);
        int imageSrc = array.getResourceId(StyleableIds.imageSrc, IconIds.defaultIcon);
        int tintColor = array.getColor(StyleableIds.tintColor, Color.TRANSPARENT);

        minValue = array.getInt(StyleableIds.minValue, 0);
        // With neither attribute present, the range is 0..100.
        maxValue = array.getInt(StyleableIds.maxValue, 100);
        // The progress attribute is read here as a value in the min..max range and converted to
        // bar progress; the description below shows the attribute as read.
        int idealValue = array.getInt(StyleableIds.progress,0);

        // The max has to be set before setSbValue, or the progress would be clamped against the
        // previous max. Example: min 5 and max 50 give a bar of 0..45.
        seekBar.setMax(this.maxValue - this.minValue);

        setSbValue(idealValue);

        this.titleView.setText(title);
        this.descriptionView.setText(context.getString(StringIds.seekBarProgressFormat, progress));
        this.imageView.setImageResource(imageSrc);

        // Tinting works as in ItemLayoutBase: a missing or transparent tint leaves the icon alone.
        if (tintColor != Color.TRANSPARENT) {
            if (TintConfig.defaultTintMode == TintConfig.TintMode.TINT_IMAGE) {
                this.imageView.setColorFilter(tintColor);
            }
            else {
                this.imageView.setBackgroundResource(DrawableIds.tintBackgroundDrawable);
                this.imageView.setPadding(15, 15, 15, 15);
                GradientDrawable background = (GradientDrawable) this.imageView.getBackground();
                background.setColor(tintColor);
            }
        }
    }
}
