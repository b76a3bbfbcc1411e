/*
 * Nokia's interface for drawing an image mirrored horizontally, vertically or both; the FLIP_*
 * flags can be ORed together.
 */
package com.nokia.mid.ui;

import com.mobile.api.ui.Image;

/**
 * Nokia's drawing extras on a Painter: images drawn flipped.
 */
public interface DirectGraphics {

    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;

    /**
     * Draws img with its anchor point at x, y, flipped as manipulation (FLIP_* flags, 0 for none)
     * says.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
