/*
 * Draws the wallpaper surface through BaseView, taking its background from the Settings background
 * asset when BaseView initialises the background. It also acts as the ActorProvider, handing out
 * SpriteFactory sprites whose frame comes from the Settings actor state. Both settings are read at
 * each call, so every new actor follows the current state.
 */
package com.sollenia;

import android.content.Context;
import android.util.AttributeSet;

import app.wallpaper.sprite.Sprite;
import app.wallpaper.sprite.SpriteFactory;

import com.sollenia.sparkfantasticlivewallpaper.Settings;
import com.sollenia.view.BaseView;

/**
 * Wallpaper surface whose background and actors both come from Settings; it is also the
 * ActorProvider that supplies new actors.
 */
public class ActorSurface extends BaseView implements ActorProvider{
    public ActorSurface(Context context) {
        super(context);
    }

    public ActorSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActorSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActorSurface(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initBackground() {
        super.initBackground();
        // The base setup runs first, and the asset name from Settings is applied on top of it.
        setBackgroundType(Settings.getBackgroundAsset());
    }

    @Override
    public Sprite getNewActor(){
        Sprite actor = SpriteFactory.create();
        actor.setFrame(Settings.getActorState());
        return actor;
    }
}
