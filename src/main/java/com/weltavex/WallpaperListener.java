/*
 * Drives the live wallpaper through the libGDX application lifecycle. create builds the ripple
 * renderer and the scene renderer and installs touch handling. resize forwards the screen size to
 * the ripple renderer, which builds its grid, camera and texture there, so render relies on resize
 * having run. Each frame clears the screen, draws the rippled background, then the scene on top,
 * while pause and resume stop and restart the timed random ripples and reload a changed
 * background.
 */
package com.weltavex;

import android.content.SharedPreferences;

import app.common.AppContext;

import code.apps.ripple.logic.WallpaperState;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.sollenia.sparkfantasticlivewallpaper.Settings;

import wallpaper.scene.WallpaperRenderer;

public class WallpaperListener
        implements ApplicationListener {

    InputProcessor inputProcessor;
    RippleRenderer ripples;
    WallpaperRenderer scene;

    int lastWidth;
    int width;

    boolean touching;
    int touchX;
    int touchY;
    int lastTouchX;
    int lastTouchY;
    boolean dragged;

    SpriteBatch batch;

    String logTag = "MyWallpaperListener——";
    SharedPreferences preferences;

    public WallpaperListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void resize(int width, int height) {
        System.out.println(logTag + "resize()");
        this.width = width;
        if (width != lastWidth) resetBatch();
        ripples.onResize(width, height);
        afterResize();
    }

    @Override
    public void create() {
        System.out.println(logTag + "create()");
        width = Gdx.graphics.getWidth();
        Gdx.graphics.getHeight();
        ripples = new RippleRenderer(preferences);
        scene = new WallpaperRenderer(AppContext.getContext());

        this.inputProcessor = new InputProcessor() {

            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                // A second finger, or any press before the last touchUp, adds no ripple, since
                // touching stays set until touchUp clears it.
                if (!touching && ripples != null) {
                    ripples.addRipple(x, y);
                    touching = true;
                    // A drag is measured from where this gesture began.
                    lastTouchX = x;
                    lastTouchY = y;
                }
                // Every handler returns false, leaving each event unconsumed.
                return false;
            }

            @Override
            public boolean touchDragged(int x, int y, int pointer) {
                if (!touching) return false;
                touchX = x;
                touchY = y;
                // Each move is compared with the previous event's point, because lastTouchX and
                // lastTouchY are updated below on every call: (100, 100) to (110, 105) stays
                // within 12 pixels on both axes and only marks a drag, while (100, 100) to (120,
                // 100) adds a ripple at the new point.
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
            public boolean scrolled(float amountX, float amountY) {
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

        Gdx.input.setInputProcessor(inputProcessor);
    }

    @Override
    public void render() {
        Gdx.graphics.getGL20();
        // Clears to fully transparent black; the scene is drawn after the ripples, so it appears
        // on top of them.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        ripples.render(false);
        scene.render();
    }

    public void resetBatch() {
        // Any old batch is disposed first so its resources are released before a new one replaces
        // it.
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
        batch = new SpriteBatch();
    }

    @Override
    public void dispose() {
        if (batch != null) batch.dispose();
    }

    public void afterResize() {
    }

    @Override
    public void pause() {
        System.out.println("pause()");
        // Random ripples stop while paused and restart on resume when random touch is on.
        ripples.setAutoRipple(false);
    }

    @Override
    public void resume() {
        System.out.println(logTag + "resume()");
        ripples.setAutoRipple(Settings.isRandomTouch());
        // A new image saved under the same path sets the flag; a new choice changes the path.
        if (WallpaperState.isBackgroundChanged() || !Settings.getBackgroundState().equals(ripples.background)) {
            WallpaperState.setBackgroundChanged(false);
            // loadTexture disposes the previous texture itself before loading the new one.
            ripples.loadTexture();
        }
    }
}
