package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import c.a.o.d_2;

import e.b.b.b.b_2;

public class a {
    private static final int[] a = {android.R.attr.theme, b_2.G};
    private static final int[] b = {b_2.v};

    private static int a(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, a);
        int androidThemeId = array.getResourceId(0, 0);
        int materialThemeOverlayId = array.getResourceId(1, 0);
        array.recycle();
        // android:theme takes precedence over the overlay attribute when both are set; the result
        // is 0 when neither is set.
        return androidThemeId != 0 ? androidThemeId : materialThemeOverlayId;
    }

    private static int b(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, b, defStyleAttr, defStyleRes);
        int themeId = array.getResourceId(0, 0);
        array.recycle();
        return themeId;
    }

    // Wraps the context in the resolved theme unless it already carries that theme.
    public static Context c(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Resolved through the default style attribute and resource as well, so a theme set in a
        // style counts the same as one set in the layout.
        int themeEnforcementResId = b(context, attrs, defStyleAttr, defStyleRes);

        boolean shouldEnforceMaterialTheme =
                !(context instanceof d_2)
                        || ((d_2) context).c() != themeEnforcementResId;

        // Wrapping only happens when an id resolved and the context does not already carry it,
        // which avoids stacking identical wrappers.
        if (themeEnforcementResId == 0 || !shouldEnforceMaterialTheme) {
            return context;
        }

        Context themedContext = new d_2(context, themeEnforcementResId);
        // The overlay is read from the original context's attributes and applied with force set,
        // so its values override those of the wrapping theme.
        int themeOverlayId = a(context, attrs);
        if (themeOverlayId != 0) {
            themedContext.getTheme().applyStyle(themeOverlayId, true);
        }

        return themedContext;
    }
}
