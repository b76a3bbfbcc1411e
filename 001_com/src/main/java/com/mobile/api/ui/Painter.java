/*
 * Drawing primitives over an Android Canvas, with a translation, a replaceable clip, a current
 * colour and a current font. The accumulated translation shifts every coordinate passed in.
 * setClip restores the state saved at construction and clips afresh, so clips never accumulate.
 * Stroked shapes use hairlines offset by half a pixel so that integer coordinates land on pixel
 * centres. anchorX and anchorY turn anchors into a top-left corner before drawing.
 */
package com.mobile.api.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * The graphics of an image or a canvas (MIDP's Graphics), drawing on an Android Canvas. Anchors
 * combine a horizontal (LEFT, HCENTER, RIGHT) and a vertical (TOP, VCENTER, BASELINE, BOTTOM) point;
 * 0 is TOP|LEFT.
 */
public class Painter {

    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_ROT180 = 3;

    private final android.graphics.Canvas canvas;
    /**
     * Save count taken before the initial clip. Restoring to it drops every clip, including the
     * constructor's image-sized one.
     */
    private final int baseSave;
    private final Paint paint = new Paint();
    private final Paint text = new Paint();
    private Font font;
    private int color;
    private int tx;
    private int ty;

    Painter(android.graphics.Canvas canvas, int width, int height) {
        this.canvas = canvas;
        baseSave = canvas.save();
        canvas.clipRect(0, 0, width, height);
        paint.setColor(0xFF000000);
        // Without anti-aliasing, shapes stay on whole pixels.
        paint.setAntiAlias(false);
        setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
    }

    public void setColor(int rgb) {
        // The caller's alpha is discarded: 0x80FF0000 is drawn as opaque red, 0xFFFF0000.
        color = rgb & 0xFFFFFF;
        paint.setColor(0xFF000000 | color);
    }

    public void setColor(int red, int green, int blue) {
        setColor((red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
    }

    public void setFont(Font f) {
        font = f;
        // The font's paint is copied, so setting the text colour on each draw does not change the
        // shared Font.
        text.set(f.paint);
    }

    public void translate(int x, int y) {
        // Translations add up and are applied inside each call, not to the canvas, so setClip's
        // restore does not undo them.
        tx += x;
        ty += y;
    }

    /**
     * Replaces the clip by the rectangle (in translated coordinates).
     */
    public void setClip(int x, int y, int width, int height) {
        // Restoring to baseSave removes all earlier clips, so the new rectangle alone limits
        // drawing, even where it is larger than a previous clip.
        canvas.restoreToCount(baseSave);
        canvas.save();
        canvas.clipRect(x + tx, y + ty, x + tx + width, y + ty + height);
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x + tx, y + ty, x + tx + width, y + ty + height, paint);
    }

    /**
     * The outline covers width + 1 by height + 1 pixels.
     */
    public void drawRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        // The half-pixel offsets put the hairline on pixel centres: drawRect(0, 0, 10, 5) strokes
        // from 0.5 to 10.5, covering columns 0 through 10.
        canvas.drawRect(x + tx + 0.5f, y + ty + 0.5f, x + tx + width + 0.5f, y + ty + height + 0.5f, paint);
    }

    /**
     * A line that includes both end points, so a line from a point to itself sets one pixel.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        canvas.drawLine(x1 + tx + 0.5f, y1 + ty + 0.5f, x2 + tx + 0.5f, y2 + ty + 0.5f, paint);
        // This extra point sets the end pixel itself, so the line is inclusive however drawLine
        // treats its last point.
        canvas.drawPoint(x2 + tx + 0.5f, y2 + ty + 0.5f, paint);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path p = new Path();
        p.moveTo(x1 + tx, y1 + ty);
        p.lineTo(x2 + tx, y2 + ty);
        p.lineTo(x3 + tx, y3 + ty);
        p.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(p, paint);
    }

    public void drawString(String s, int x, int y, int anchor) {
        int w = font.stringWidth(s);
        int h = font.getHeight();
        int left = anchorX(x, w, anchor);
        // With BASELINE, y is the baseline itself; otherwise the top is found and the font's
        // ascent added. E.g. TOP at y = 10 with ascent 13 draws on baseline 23.
        int baseline = (anchor & BASELINE) != 0 ? y : anchorY(y, h, anchor) + font.getBaselinePosition();
        // The colour is applied on each call because setColor changes only the shape paint.
        text.setColor(0xFF000000 | color);
        canvas.drawText(s, left + tx, baseline + ty, text);
    }

    public void drawChar(char c, int x, int y, int anchor) {
        drawString(String.valueOf(c), x, y, anchor);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        // Images are drawn at their own size, unscaled.
        canvas.drawBitmap(img.bitmap, anchorX(x, img.getWidth(), anchor) + tx,
                anchorY(y, img.getHeight(), anchor) + ty, null);
    }

    /**
     * Draws the region (xSrc, ySrc, width, height) of src, turned by transform (TRANS_*), with the
     * anchor point of the turned region at (xDest, yDest).
     */
    public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform,
            int xDest, int yDest, int anchor) {
        Matrix m = new Matrix();
        // Moves the region's top-left corner to the origin, then flips it within width x height.
        m.setTranslate(-xSrc, -ySrc);
        switch (transform) {
            // Mirroring sends source column xSrc to x = width, so the region's left edge lands on
            // its right edge.
            case TRANS_MIRROR: m.postScale(-1, 1); m.postTranslate(width, 0); break;
            case TRANS_ROT180: m.postScale(-1, -1); m.postTranslate(width, height); break;
            // Scaling y by -1 alone is a vertical flip, the same as a horizontal mirror followed
            // by a half turn.
            case TRANS_MIRROR_ROT180: m.postScale(1, -1); m.postTranslate(0, height); break;
            default: break;
        }
        int left = anchorX(xDest, width, anchor) + tx;
        int top = anchorY(yDest, height, anchor) + ty;
        m.postTranslate(left, top);
        canvas.save();
        // Clipping to the destination rectangle stops pixels of src outside the region from being
        // drawn. save and restore keep this clip from outlasting the call.
        canvas.clipRect(left, top, left + width, top + height);
        canvas.drawBitmap(src.bitmap, m, null);
        canvas.restore();
    }

    /**
     * Draws width x height ARGB pixels; row r starts at offset + r * scanlength (scanlength 0 repeats
     * one row). Without processAlpha every pixel is opaque.
     */
    public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height,
            boolean processAlpha) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Pixels are copied into a packed array so that any offset and scanlength can be read;
        // with scanlength 0, every row reads rgb[offset] to rgb[offset + width - 1].
        int[] pixels = new int[width * height];
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                int p = rgb[offset + r * scanlength + c];
                // Without processAlpha, the top byte is forced to 0xFF: 0x00123456 is drawn as
                // 0xFF123456.
                pixels[r * width + c] = processAlpha ? p : p | 0xFF000000;
            }
        }
        Bitmap b = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // The destination is the bitmap's own size, so nothing is scaled; the translation applies,
        // but no anchor is used.
        canvas.drawBitmap(b, null, new Rect(x + tx, y + ty, x + tx + width, y + ty + height), null);
    }

    private static int anchorX(int x, int w, int anchor) {
        // HCENTER is checked before RIGHT. For w = 30 at x = 100, the result is 85 when centred,
        // 70 when right-aligned and 100 otherwise.
        return (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
    }

    private static int anchorY(int y, int h, int anchor) {
        // BASELINE counts as BOTTOM here, so an image anchored at BASELINE sits above y;
        // drawString handles BASELINE before it would reach this. For h = 20 at y = 50, the result
        // is 40 with VCENTER and 30 with BOTTOM.
        return (anchor & VCENTER) != 0 ? y - h / 2 : (anchor & (BOTTOM | BASELINE)) != 0 ? y - h : y;
    }
}
