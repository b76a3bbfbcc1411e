/*
 * Base class for screens the game draws itself. repaint() checks that this canvas is the one
 * Display shows, sizes an off-screen Image to the display size, paints into it while holding the
 * image's lock, and has Display invalidate the host view. DisplayView.Surface then draws that same
 * image under the same lock. The input and visibility hooks are empty defaults that DisplayView
 * calls; subclasses override the ones they need.
 */
package com.mobile.api.ui;

/**
 * A screen the game draws itself. repaint() paints at once into the canvas's off-screen image, on
 * the calling thread, and asks the host view to show it; key and pointer events come from the host.
 */
public abstract class Canvas extends Displayable {

    /**
     * Game action values returned by getGameAction; 0 stands for no action.
     */
    public static final int UP = 1;
    public static final int DOWN = 6;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int KEY_NUM0 = 48;
    public static final int KEY_NUM1 = 49;
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM3 = 51;
    public static final int KEY_NUM4 = 52;
    public static final int KEY_NUM5 = 53;
    public static final int KEY_NUM6 = 54;
    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_NUM9 = 57;

    /**
     * Off-screen image shared with DisplayView.Surface.onDraw, which locks on it too. It stays
     * null until the first repaint while the canvas is shown.
     */
    Image buffer;

    protected Canvas() {
    }

    protected abstract void paint(Painter g);

    /**
     * Paints the canvas into its off-screen image when it is the one shown, and has the host
     * view draw it.
     */
    public final void repaint() {
        // A hidden canvas paints nothing. DisplayView.show calls repaint right after making this
        // canvas current, so the first frame still appears.
        if (Display.current != this) {
            return;
        }
        // The image is remade when the display size differs from it, e.g. after a new DisplayView
        // stores another game size; a new image starts white.
        if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
            buffer = Image.createImage(getWidth(), getHeight());
        }
        // Holding the lock keeps onDraw from copying a frame that is only partly painted.
        synchronized (buffer) {
            paint(buffer.getGraphics());
        }
        // The host draws later on its own thread; this call only asks for that.
        Display.invalidate();
    }

    /**
     * repaint() has already painted when it returned, so nothing is left pending.
     */
    public final void serviceRepaints() {
    }

    /**
     * The game action of a key: D-pad -1 or 2 UP, -2 or 8 DOWN, -3 or 4 LEFT, -4 or 6 RIGHT; any
     * other key has none (0).
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case -1: case KEY_NUM2: return UP;
            case -2: case KEY_NUM8: return DOWN;
            case -3: case KEY_NUM4: return LEFT;
            case -4: case KEY_NUM6: return RIGHT;
            default: return 0;
        }
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void showNotify() {
    }

    protected void hideNotify() {
    }
}
