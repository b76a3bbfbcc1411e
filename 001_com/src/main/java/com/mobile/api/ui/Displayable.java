/*
 * Base of every screen; width and height come from Display's shared fields, so all screens report
 * the same size.
 */
package com.mobile.api.ui;

/**
 * Something the display can show: a Canvas or a Form. Its size is the running game's screen size.
 */
public abstract class Displayable {

    public int getWidth() {
        return Display.width;
    }

    public int getHeight() {
        return Display.height;
    }
}
