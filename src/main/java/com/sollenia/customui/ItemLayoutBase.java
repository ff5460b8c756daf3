/*
 * Compound list-item view: the constructor inflates a layout into itself, looks up the title,
 * description and image views, then fills them from the view's XML attributes and may tint the
 * icon. Subclasses change the layout through getLayout and find extra views through getViewItems.
 * Both are called from this constructor, so they run before any subclass constructor body or field
 * initializer.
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
import android.widget.TextView;

public class ItemLayoutBase extends LinearLayout {

    private TextView titleView;

    private TextView descriptionView;

    private ImageView imageView;


    /**
     * Inflation has to come before reading attributes, because setViewItems writes into the views
     * that getViewItems finds.
     */
    public ItemLayoutBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflateLayout(context);
        readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, StyleableIds.itemLayout, 0, 0);
        setViewItems(array);
        // The TypedArray is recycled once setViewItems has finished with it and must not be used
        // after this.
        array.recycle();
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (true) makes the inflated views children of this LinearLayout, so
        // findViewById on this view finds them.
        inflater.inflate(getLayout(), this, true);
        getViewItems();
    }

    protected int getLayout() {
        return LayoutIds.baseLayout;
    }

    protected void getViewItems() {
        this.titleView = findViewById(ViewIds.titleView);
        this.descriptionView = findViewById(ViewIds.descriptionView);
        this.imageView = findViewById(ViewIds.imageView);
    }

    public void setDescription(String description) {
        this.descriptionView.setText(description);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    protected void setViewItems(TypedArray array) {

        String title = array.getString(StyleableIds.title);
        String description = array.getString(StyleableIds.description);
        // Missing attributes fall back to the default icon and to Color.TRANSPARENT. A tint of
        // exactly transparent is therefore treated the same as no tint.
        int imageSrc = array.getResourceId(StyleableIds.imageSrc, IconIds.defaultIcon);
        int tintColor = array.getColor(StyleableIds.tintColor, Color.TRANSPARENT);

        this.titleView.setText(title);
        this.descriptionView.setText(description);
        this.imageView.setImageResource(imageSrc);

        if (tintColor != Color.TRANSPARENT){
            if (TintConfig.defaultTintMode == TintConfig.TintMode.TINT_IMAGE) {
                this.imageView.setColorFilter(tintColor);
            }
            else {
                // Background mode: the drawable must be a GradientDrawable for the cast below to
                // work. Its fill takes the tint, and 15 px of padding keeps the icon inside it.
                this.imageView.setBackgroundResource(DrawableIds.tintBackgroundDrawable);
                this.imageView.setPadding(15, 15, 15, 15);
                GradientDrawable background = (GradientDrawable) this.imageView.getBackground();
                background.setColor(tintColor);
            }
        }
    }
}
