/*
 * Contract for an actor image slot: setState picks a state, and getBitmap returns its picture.
 */
package com.sollenia.sparkfantasticlivewallpaper;

import android.graphics.Bitmap;

public interface ActorSlot {
    public void setState(int s);
    public Bitmap getBitmap();
}
