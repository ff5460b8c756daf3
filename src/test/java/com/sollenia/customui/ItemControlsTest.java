/*
 * Builds the item controls inside a running MainActivity from hand-made attribute sets and checks
 * how they read them. It covers the title and tint on the colour picker and the missing tint on
 * the base item. It also covers the minimum, maximum and progress that the seek bar item maps onto
 * a zero-based SeekBar.
 */
package com.sollenia.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollenia.sparkfantasticlivewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The item controls, in customui's MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemControlsTest {

    private static Activity openMain() {
        // Fails early if MainActivity finished during setup, so every control is built on a
        // running activity.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        return activity;
    }

    @Test
    public void colorPickerShowsItsSwatchAndTintedIcon() {
        Activity activity = openMain();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Colour")
                .addAttribute(R.attr.tintColor, "#FF00FF00")
                .build();
        ItemLayoutColorPicker picker = new ItemLayoutColorPicker(activity, attrs);
        assertEquals("Colour", ((TextView) picker.findViewById(ViewIds.titleView)).getText().toString());

        picker.setItemColor(Color.RED);
        GradientDrawable swatch = (GradientDrawable) picker.getColorImageView().getDrawable();
        // setItemColor fills the swatch. The icon keeps its own round background in the tint
        // colour, with 15 pixels of padding.
        assertEquals(Color.RED, swatch.getColor().getDefaultColor());

        ImageView icon = picker.findViewById(ViewIds.imageView);
        assertEquals(Color.GREEN, ((GradientDrawable) icon.getBackground()).getColor().getDefaultColor());
        assertEquals(15, icon.getPaddingLeft());
    }

    @Test
    public void controlWithoutTintHasNoRoundBackground() {
        ItemLayoutBase item = new ItemLayoutBase(openMain(), Robolectric.buildAttributeSet().build());
        // Without tintColor the icon gets no background at all.
        assertNull(((ImageView) item.findViewById(ViewIds.imageView)).getBackground());
    }

    @Test
    public void seekBarMapsProgressFromItsMinimum() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minValue, "10")
                .addAttribute(R.attr.maxValue, "50")
                .addAttribute(R.attr.progress, "20")
                .build();
        ItemLayoutSeekBar seekBar = new ItemLayoutSeekBar(openMain(), attrs);
        // The bar runs from 0 to 50 - 10 = 40, and progress 20 sits at 20 - 10 = 10. toValue adds
        // the minimum back, so 5 + 10 = 15.
        assertEquals(40, seekBar.getSeekBar().getMax());
        assertEquals(10, seekBar.getSeekBar().getProgress());
        assertEquals(20, seekBar.getCurrentValue());
        assertEquals(15, seekBar.toValue(5));

        // Out-of-range values are clamped: 80 gives the maximum 50, and 3 gives the minimum 10.
        seekBar.setSbValue(80);
        assertEquals(50, seekBar.getCurrentValue());
        seekBar.setSbValue(3);
        assertEquals(10, seekBar.getCurrentValue());
        seekBar.updateDescription(7);
        // The shown text is the bar position plus the minimum, 7 + 10.
        assertEquals("17", ((TextView) seekBar.findViewById(ViewIds.progressView)).getText().toString());
    }
}
