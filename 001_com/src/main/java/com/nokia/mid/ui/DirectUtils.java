/*
 * Adapts a Painter to DirectGraphics by turning the flip flags into one of Painter's drawRegion
 * transforms over the whole image.
 */
package com.nokia.mid.ui;

import com.mobile.api.ui.Image;
import com.mobile.api.ui.Painter;

/**
 * Gives the DirectGraphics of a Painter.
 */
public final class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Painter g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                boolean h = (manipulation & FLIP_HORIZONTAL) != 0;
                boolean v = (manipulation & FLIP_VERTICAL) != 0;
                // Flipping both ways equals a 180-degree rotation, so 0x6000 gives TRANS_ROT180. A
                // vertical flip alone is a mirror plus a 180-degree rotation. Any other bits in
                // manipulation are ignored.
                int transform = h && v ? Painter.TRANS_ROT180 : h ? Painter.TRANS_MIRROR
                        : v ? Painter.TRANS_MIRROR_ROT180 : Painter.TRANS_NONE;
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
