/*
 * Drawable resource id that the item layouts set as the icon background when tinting.
 */
package com.sollenia.customui;

public final class DrawableIds {
    public static final int tintBackgroundDrawable = 2131230889;
}
