/*
 * Holds the tint mode that the item layouts check; background tint is the default.
 */
package com.sollenia.customui;

public class TintConfig {
    public enum TintMode {
        TINT_BG, TINT_IMAGE
    }

    public static final TintMode defaultTintMode = TintMode.TINT_BG;
}
