/*
 * Builds and caches fonts keyed by face, style and size. Each one wraps an anti-aliased Paint
 * whose metrics give its height and baseline. Painter copies that Paint into its own text paint
 * when setFont is called. Width measurements round up to whole pixels.
 */
package com.mobile.api.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * A font: an Android Paint's text at the size the MIDP size asks for (small 14, medium 16,
 * large 20 pixels).
 */
public final class Font {

    public static final int FACE_SYSTEM = 0;
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_UNDERLINED = 4;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    /**
     * Guarded by the synchronized getFont; each key's font is created once and shared from then
     * on.
     */
    private static final HashMap<Integer, Font> FONTS = new HashMap<Integer, Font>();

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final int ascent;

    private Font(int face, int style, int size) {
        // The proportional and system faces both map to the default typeface.
        Typeface family = face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT;
        // Only the bold and italic bits go to the typeface; underline is set as a paint flag.
        paint.setTypeface(Typeface.create(family, style & (STYLE_BOLD | STYLE_ITALIC)));
        paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
        paint.setTextSize(size == SIZE_SMALL ? 14 : size == SIZE_LARGE ? 20 : 16);
        Paint.FontMetricsInt m = paint.getFontMetricsInt();
        // Android reports ascent as negative, above the baseline, so it is negated. The height
        // spans from ascent to descent.
        ascent = -m.ascent;
        height = m.descent - m.ascent;
    }

    public static synchronized Font getFont(int face, int style, int size) {
        // Packs the three arguments into one int, e.g. monospace 32, bold 1 and large 16 give
        // 32<<16 | 1<<8 | 16 = 2097424. The MIDP style and size values fit below the next field,
        // so different keys stay distinct.
        Integer key = face << 16 | style << 8 | size;
        Font f = FONTS.get(key);
        if (f == null) {
            f = new Font(face, style, size);
            FONTS.put(key, f);
        }
        return f;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Distance from the top of the text to its baseline.
     */
    public int getBaselinePosition() {
        return ascent;
    }

    public int charWidth(char c) {
        return stringWidth(String.valueOf(c));
    }

    public int stringWidth(String s) {
        // Rounding up keeps text from measuring narrower than it is drawn: a width of 30.2 becomes
        // 31.
        return (int) Math.ceil(paint.measureText(s));
    }

    public int substringWidth(String s, int offset, int length) {
        // Measures characters offset through offset + length - 1; a range outside s throws from
        // substring.
        return stringWidth(s.substring(offset, offset + length));
    }
}
