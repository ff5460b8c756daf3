/*
 * Layout resource ids; each item view class inflates one through getLayout.
 */
package com.sollenia.customui;

public final class LayoutIds {
    public static final int baseLayout = 2131492925;

    public static final int colorPickerLayout = 2131492926;

    public static final int seekBarLayout = 2131492927;

    public static final int switchLayout = 2131492928;
}
