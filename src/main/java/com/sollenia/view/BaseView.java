/*
 * Draws a background bitmap stretched to the view, then one actor per
 * Settings.getNumberOfActors(), each stepped within the view bounds and drawn at its position. The
 * actor list is resized on every draw, so a changed setting shows on the next frame. Subclasses
 * supply new actors through getNewActor.
 */
package com.sollenia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.wallpaper.sprite.Sprite;

import com.sollenia.sparkfantasticlivewallpaper.Settings;

/**
 * Draws a background image scaled to the view and Settings.getNumberOfActors() actors that move
 * by their own velocity and turn back at the view's edges.
 */
public abstract class BaseView extends View {

    private final List<Sprite> actors = new ArrayList<>();
    private Bitmap background;
    private final Rect bounds = new Rect();

    public BaseView(Context context) {
        super(context);
        initBackground();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBackground();
    }

    /**
     * Runs once on construction; black shows where no background image loads.
     */
    protected void initBackground() {
        setBackgroundColor(Color.BLACK);
    }

    public void setBackgroundType(String asset) {
        // If the load gives null, the black background colour shows, since onDraw skips a null
        // bitmap.
        background = AppUtils.loadBitmap(asset);
    }

    public abstract Sprite getNewActor();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null) {
            // bounds is reused each frame. A null source rect stretches the whole bitmap into it,
            // ignoring aspect ratio.
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(background, null, bounds, null);
        }
        int count = Settings.getNumberOfActors();
        // New actors are appended and extras are trimmed from the end, so the remaining actors
        // keep their motion. Going from 5 to 3 removes index 4, then index 3.
        while (actors.size() < count) {
            actors.add(getNewActor());
        }
        while (actors.size() > count) {
            actors.remove(actors.size() - 1);
        }
        for (Sprite actor : actors) {
            actor.step(getWidth(), getHeight());
            Bitmap frame = actor.currentFrame();
            // An actor with no frame is still stepped, just not drawn.
            if (frame != null) {
                canvas.drawBitmap(frame, actor.x, actor.y, null);
            }
        }
    }
}
