package com.weltavex;

import android.content.SharedPreferences;

import e.a.a.f;
import e.a.a.i;

public class WallpaperListener
        implements e.a.a.b_2 {

    i inputProcessor;
    RippleRenderer ripples;

    int lastWidth;
    int width;

    boolean touching;
    int touchX;
    int touchY;
    int lastTouchX;
    int lastTouchY;
    boolean dragged;

    com.badlogic.gdx.graphics.g2d.a batch;

    String logTag = "MyWallpaperListener——";
    SharedPreferences preferences;

    public WallpaperListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void a(int width, int height) {
        System.out.println(logTag + "resize()");
        this.width = width;
        // The batch is recreated only when the width differs from lastWidth; a change in height
        // alone keeps it.
        if (width != lastWidth) resetBatch();
        ripples.onResize(width, height);
        afterResize();
    }

    @Override
    public void b() {
        System.out.println(logTag + "create()");
        width = f.b.getWidth();
        f.b.getHeight();
        ripples = new RippleRenderer(preferences);

        this.inputProcessor = new i() {

            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                // Only the first down event of a gesture adds a ripple; further pointers are
                // ignored until touchUp clears the flag.
                if (!touching && ripples != null) {
                    ripples.addRipple(x, y);
                    touching = true;
                }
                // Returning false leaves every event unconsumed for other processors.
                return false;
            }

            @Override
            public boolean touchDragged(int x, int y, int pointer) {
                if (!touching) return false;
                touchX = x;
                touchY = y;
                // The last point is updated on every drag event, so a drag that moves at most 12
                // pixels per event on both axes never adds ripples, however far it travels in
                // total.
                if (Math.abs(touchX - lastTouchX) <= 12 && Math.abs(touchY - lastTouchY) <= 12) {
                    dragged = true;
                } else if (ripples != null) {
                    ripples.addRipple(x, y);
                }
                lastTouchX = touchX;
                lastTouchY = touchY;
                return false;
            }

            @Override
            public boolean touchUp(int x, int y, int pointer, int button) {
                touching = false;
                dragged = false;
                return false;
            }

            @Override
            public boolean scrolled(int amount) {
                return false;
            }

            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean mouseMoved(int x, int y) {
                return false;
            }
        };

        // The processor has to exist before it is registered, so this stays the last step of
        // create.
        f.c.setInputProcessor(inputProcessor);
    }

    @Override
    public void c() {
        f.b.getGL20();
        f.e.glClearColor(0, 0, 0, 0);
        // GL_COLOR_BUFFER_BIT
        f.e.glClear(16384);
        // Called with false, so render only changes the buffer mode while a disturbance is being
        // applied.
        ripples.render(false);
    }

    public void resetBatch() {
        if (batch != null) {
            batch.c();
            batch = null;
        }
        batch = new com.badlogic.gdx.graphics.g2d.a();
    }

    @Override
    public void dispose() {
    }

    public void afterResize() {
    }

    @Override
    public void pause() {
        System.out.println("pause()");
        // Random ripples stop while paused and restart on resume.
        ripples.setAutoRipple(false);
    }

    @Override
    public void resume() {
        System.out.println(logTag + "resume()");
        ripples.setAutoRipple(true);
    }
}
