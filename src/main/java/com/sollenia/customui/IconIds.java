package com.sollenia.customui;

/**
 * Fixed drawable resource id for icons.
 */
public final class IconIds {
    /**
     * default item icon
     */
    public static final int defaultIcon = 2131623936;
}
