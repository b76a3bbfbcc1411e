package org.meteoroid.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes images and names the things the screen draws.
 */
public final class GraphicsManager {

    private GraphicsManager() {
    }

    /**
     * Something drawn on the screen each frame.
     */
    public interface Renderable {
        void onDraw(android.graphics.Canvas canvas);
    }

    public static Bitmap decodeBitmap(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }
}
