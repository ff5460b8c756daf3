/*
 * Runs a live wallpaper by drawing an app View onto the wallpaper surface. Each engine builds the
 * view once from createView on the first surface change and sizes it to the surface. drawFrame
 * then locks the canvas, draws the view, posts it and reschedules itself on the main looper every
 * FRAME_MILLIS while visible. Hiding, surface loss and destroy clear the visible flag and remove
 * the pending frame, which ends the loop.
 */
package com.sollenia.service;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;

import com.sollenia.ActorProvider;

/**
 * A live wallpaper that draws the View from createView onto its surface, frame after frame
 * while visible.
 */
public abstract class WallpaperServiceBase extends WallpaperService {

    /**
     * 33 ms between frames gives about 30 frames per second.
     */
    private static final long FRAME_MILLIS = 33;

    /**
     * Returns the view to draw; it must be a View.
     */
    public abstract ActorProvider createView();

    @Override
    public Engine onCreateEngine() {
        return new ViewEngine();
    }

    public class ViewEngine extends Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawFrame = this::drawFrame;
        private SurfaceHolder holder;
        private View view;
        private boolean visible;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            if (view == null) {
                // The cast throws ClassCastException if createView returns an ActorProvider that
                // is not a View.
                view = (View) createView();
            }
            // Measuring EXACTLY at the surface size and laying out at 0,0 makes the view's
            // getWidth and getHeight match the surface.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(drawFrame);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            visible = false;
            handler.removeCallbacks(drawFrame);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            visible = false;
            handler.removeCallbacks(drawFrame);
            super.onDestroy();
        }

        private void drawFrame() {
            // Removing first stops a call from onSurfaceChanged or onVisibilityChanged from
            // starting a second loop beside the one already posted.
            handler.removeCallbacks(drawFrame);
            if (view != null) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        view.draw(canvas);
                    } finally {
                        // The finally posts the canvas even when draw throws, so the surface does
                        // not stay locked.
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
            if (visible) {
                handler.postDelayed(drawFrame, FRAME_MILLIS);
            }
        }
    }
}
