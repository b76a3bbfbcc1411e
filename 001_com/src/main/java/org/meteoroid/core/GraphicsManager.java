/*
 * Keeps a static list of renderables and makes the overlay view that draws them. createView's view
 * draws the renderables in the order they were added and passes its touches to EventManager. It
 * redraws after every touch, so a key's pressed look follows the finger.
 */
package org.meteoroid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes images and names the things the screen draws.
 */
public final class GraphicsManager {

    /**
     * Shared by all callers. Adding order is drawing order, so something added later draws over
     * what came before.
     */
    private static final ArrayList<Renderable> renderables = new ArrayList<Renderable>();

    private GraphicsManager() {
    }

    /**
     * Something drawn on the screen each frame.
     */
    public interface Renderable {
        void onDraw(android.graphics.Canvas canvas);
    }

    public static Bitmap decodeBitmap(InputStream in) {
        // BitmapFactory returns null when the stream cannot be decoded.
        return BitmapFactory.decodeStream(in);
    }

    public static void addRenderable(Renderable r) {
        renderables.add(r);
    }

    public static void removeRenderable(Renderable r) {
        renderables.remove(r);
    }

    /**
     * A view that draws the renderables in the order they were added and hands its touches to
     * EventManager's listeners, drawing again after each.
     */
    public static View createView(Context context) {
        return new View(context) {
            @Override
            protected void onDraw(android.graphics.Canvas canvas) {
                for (Renderable r : renderables) {
                    r.onDraw(canvas);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                boolean taken = EventManager.onTouchEvent(event);
                // Redraws after every event, taken or not, so a release also repaints the key.
                invalidate();
                // Returning false on a down means Android sends no more events of that gesture to
                // this view.
                return taken;
            }
        };
    }
}
