/*
 * Gives the wallpaper service base an ActorSurface, built on the application context, as its
 * ActorProvider.
 */
package com.sollenia;

import com.sollenia.service.WallpaperServiceBase;

public class WallpaperImplementation extends WallpaperServiceBase {
    @Override
    public ActorProvider createView()
    {
        return new ActorSurface(getApplicationContext());
    }
}
