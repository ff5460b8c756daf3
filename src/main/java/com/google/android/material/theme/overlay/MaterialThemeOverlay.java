/*
 * Wraps a view's context in the theme named by its materialThemeOverlay attribute, then lays the
 * view's own android:theme or theme attribute over it. wrap reads the overlay id first and returns
 * the context unchanged when there is none or the context already wraps it.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class MaterialThemeOverlay {
    private static final int[] ANDROID_THEME_OVERLAY_ATTRS = {android.R.attr.theme, R.attr.theme};
    private static final int[] MATERIAL_THEME_OVERLAY_ATTR = {R.attr.materialThemeOverlay};

    /**
     * Reads only the attributes in the set, with no default style, and takes the app-namespace
     * theme only when android:theme resolves to 0.
     */
    private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
        int androidThemeId = array.getResourceId(0, 0);
        int themeId = array.getResourceId(1, 0);
        array.recycle();
        return androidThemeId != 0 ? androidThemeId : themeId;
    }

    private static int obtainMaterialThemeOverlayId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
        int themeId = array.getResourceId(0, 0);
        array.recycle();
        return themeId;
    }

    // Wraps the context in the resolved theme unless it already carries that theme.
    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int themeEnforcementResId = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);

        // Only the androidx ContextThemeWrapper is checked. A wrapper of theme X with overlay X
        // comes back as is, while overlay Y gets a new wrapper.
        boolean shouldEnforceMaterialTheme =
                !(context instanceof ContextThemeWrapper)
                        || ((ContextThemeWrapper) context).getThemeResId() != themeEnforcementResId;

        if (themeEnforcementResId == 0 || !shouldEnforceMaterialTheme) {
            return context;
        }

        Context themedContext = new ContextThemeWrapper(context, themeEnforcementResId);
        int themeOverlayId = obtainAndroidThemeOverlayId(context, attrs);
        if (themeOverlayId != 0) {
            // Force is true so the view's own theme values win over same-named overlay values.
            themedContext.getTheme().applyStyle(themeOverlayId, true);
        }

        return themedContext;
    }
}
