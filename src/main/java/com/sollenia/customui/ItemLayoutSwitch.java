/*
 * Switch item on top of ItemLayoutBase. It uses the same inflation and attribute handling with its
 * own layout, plus a SwitchCompat that getViewItems finds during the base constructor.
 * getSwitchCompat returns it for callers to read or set.
 */
package com.sollenia.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class ItemLayoutSwitch extends ItemLayoutBase {

    /**
     * Has no initializer, so it keeps the value set during the base constructor.
     */
    private SwitchCompat switchCompat;

    public ItemLayoutSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected int getLayout() {
        return LayoutIds.switchLayout;
    }

    public SwitchCompat getSwitchCompat() {
        return this.switchCompat;
    }

    @Override
    protected void getViewItems() {
        super.getViewItems();
        this.switchCompat = findViewById(ViewIds.switchCompat);
    }

    @Override
    protected void setViewItems(TypedArray array) {
        super.setViewItems(array);
    }
}
