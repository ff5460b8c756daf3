/*
 * Item with an extra colour swatch. It reuses ItemLayoutBase's inflation and attribute handling,
 * with a layout that also holds colorImageView; getViewItems looks up that view during the base
 * constructor. setItemColor recolours the swatch.
 */
package com.sollenia.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ItemLayoutColorPicker extends ItemLayoutBase {

    /**
     * Has no initializer: one would run after the base constructor and overwrite the view found
     * there.
     */
    private ImageView colorImageView;

    public ImageView getColorImageView() {
        return this.colorImageView;
    }

    public ItemLayoutColorPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    protected int getLayout() {
        return LayoutIds.colorPickerLayout;
    }

    @Override
    protected void getViewItems() {
        super.getViewItems();
        this.colorImageView = findViewById(ViewIds.colorImageView);
    }

    @Override
    protected void setViewItems(TypedArray array) {
        super.setViewItems(array);
    }

    public void setItemColor(int color) {
        // The swatch's image drawable must be a GradientDrawable, or this cast throws
        // ClassCastException.
        Drawable background = this.colorImageView.getDrawable();
        GradientDrawable gradientDrawable = (GradientDrawable) background;
        gradientDrawable.setColor(color);
    }
}
