package com.sollenia;

import android.content.Context;
import android.util.AttributeSet;

import com.sollenia.application.Config;
import com.sollenia.actor.Actor;
import com.sollenia.actor.ActorFactory;
import com.sollenia.view.BaseView;

/**
 * Wallpaper surface whose background and actors both come from Config; it is also the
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
        setBackgroundType(Config.getBackgroundAsset());
    }

    @Override
    public Actor getNewActor(){
        Actor actor = ActorFactory.create();
        actor.applyConfig(Config.getActorConfig());
        return actor;
    }
}
