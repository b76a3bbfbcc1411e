/*
 * Wraps a Bitmap and a mutability flag. Decoded images are immutable, and only blank images from
 * createImage(w, h) hand out Painters. Each getGraphics call returns a new Painter over a new
 * Android Canvas on the same bitmap, clipped to the image's size. This is how Canvas.repaint
 * paints its off-screen buffer.
 */
package com.mobile.api.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.meteoroid.core.ApplicationManager;
import org.meteoroid.core.GraphicsManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image: an Android Bitmap. Images made from files are immutable; createImage(w, h) makes a
 * mutable white one to draw on through getGraphics().
 */
public class Image {

    /**
     * Read directly by Painter and DisplayView to draw.
     */
    final Bitmap bitmap;
    private final boolean mutable;

    private Image(Bitmap bitmap, boolean mutable) {
        this.bitmap = bitmap;
        this.mutable = mutable;
    }

    /**
     * Reads a PNG resource of the suite, such as "/n/1.png".
     */
    public static Image createImage(String path) throws IOException {
        Bitmap b;
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = ApplicationManager.openStream(path)) {
            b = GraphicsManager.decodeBitmap(in);
        }
        // A null decode result is reported as an IOException, like a failed read.
        if (b == null) {
            throw new IOException("Not an image: " + path);
        }
        return new Image(b, false);
    }

    public static Image createImage(byte[] data, int offset, int length) {
        Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
        if (b == null) {
            throw new IllegalArgumentException("Not an image");
        }
        return new Image(b, false);
    }

    public static Image createImage(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A new ARGB bitmap is transparent; erasing it gives the white starting image.
        b.eraseColor(Color.WHITE);
        return new Image(b, true);
    }

    public Painter getGraphics() {
        // Drawing into a decoded image is refused with IllegalStateException.
        if (!mutable) {
            throw new IllegalStateException("Image is immutable");
        }
        return new Painter(new android.graphics.Canvas(bitmap), getWidth(), getHeight());
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
