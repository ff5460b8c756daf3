/*
 * Resource id of the format string ItemLayoutSeekBar fills with values.
 */
package com.sollenia.customui;

public final class StringIds {

    public final static int seekBarProgressFormat = 2131755123;

}
