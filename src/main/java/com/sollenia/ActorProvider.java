package com.sollenia;

import app.wallpaper.sprite.Sprite;

/**
 * Supplies the actors that a wallpaper view draws.
 */
public interface ActorProvider {
    /**
     * Implementations handed to WallpaperServiceBase must also be Views, because it casts them.
     */
    Sprite getNewActor();
}
