/*
 * Android view that hosts the display. It registers itself in Display's static fields and, on
 * show, swaps its child between a Form's generated widgets and the inner Surface, calling the
 * Canvas visibility hooks. Surface draws the canvas's off-screen image at the largest uniform
 * scale that fits, centred. It maps touches back through the same offset and scale, so pointer
 * coordinates are in game pixels. Android key codes pass through midpKey; keys it cannot map
 * become 0 and fall through to default View handling.
 */
package com.mobile.api.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The host's view of the display: it shows the current Canvas scaled to fit (or a Form's widgets),
 * turns Android keys into MIDP key codes and touches into pointer events in the canvas's own
 * coordinates. Keys: D-pad up/down/left/right/centre -1/-2/-3/-4/-5, soft left/right -6/-7,
 * digits their characters; back is left to the activity.
 */
public final class DisplayView extends FrameLayout {

    final Surface surface;

    /**
     * A view for a game whose screen is width x height pixels; the display starts empty.
     */
    public DisplayView(Context context, int width, int height) {
        // Creating a view resets the display: the game size becomes the size of every Displayable,
        // and any earlier screen is forgotten until the next setCurrent.
        super(context);
        Display.width = width;
        Display.height = height;
        Display.current = null;
        Display.view = this;
        setBackgroundColor(Color.BLACK);
        surface = new Surface(context);
        surface.setFocusable(true);
        surface.setFocusableInTouchMode(true);
    }

    void show(Displayable old, Displayable d) {
        // show is posted by setCurrent. If a later setCurrent ran before this post executed, this
        // call is stale and is skipped, so only the latest screen gets added.
        if (d != Display.current) {
            return;
        }
        removeAllViews();
        // The old != d test keeps a canvas that is shown again from getting hideNotify right
        // before its showNotify.
        if (old instanceof Canvas && old != d) {
            ((Canvas) old).hideNotify();
        }
        // A Form gets fresh views built on every show; every other displayable gets the Surface.
        if (d instanceof Form) {
            View form = ((Form) d).createView(getContext());
            addView(form);
            form.requestFocus();
        } else {
            addView(surface);
            surface.requestFocus();
        }
        // showNotify runs before repaint so the canvas can prepare itself. repaint draws because
        // Display.current is already d.
        if (d instanceof Canvas) {
            ((Canvas) d).showNotify();
            ((Canvas) d).repaint();
        }
    }

    /**
     * The activity is shown again (true) or hidden (false): the current canvas is told.
     */
    public void setShown(boolean shown) {
        // Only a canvas is notified; a Form on screen is left untouched.
        if (Display.current instanceof Canvas) {
            Canvas c = (Canvas) Display.current;
            if (shown) {
                c.showNotify();
                c.repaint();
            } else {
                c.hideNotify();
            }
        }
    }

    /**
     * Digit example: KEYCODE_5 gives KEY_NUM0 + 5 = 53, which is KEY_NUM5. Canvas.getGameAction
     * then maps -1 to -4 to the four directions.
     */
    static int midpKey(int androidKey) {
        switch (androidKey) {
            case KeyEvent.KEYCODE_DPAD_UP: return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER: return -5;
            case KeyEvent.KEYCODE_SOFT_LEFT: return -6;
            case KeyEvent.KEYCODE_SOFT_RIGHT: return -7;
            default:
                if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9) {
                    return Canvas.KEY_NUM0 + androidKey - KeyEvent.KEYCODE_0;
                }
                return 0;
        }
    }

    /** Draws the current canvas's image and hands it keys and touches. */
    final class Surface extends View {

        Surface(Context context) {
            super(context);
        }

        /**
         * Largest factor that fits both axes: a 480x800 view for a 240x320 game gives min(2.0,
         * 2.5) = 2.0.
         */
        private float scale() {
            return Math.min(getWidth() / (float) Display.width, getHeight() / (float) Display.height);
        }

        @Override
        protected void onDraw(android.graphics.Canvas canvas) {
            Displayable d = Display.current;
            // Nothing is drawn while a Form is current or before the canvas first painted.
            if (!(d instanceof Canvas) || ((Canvas) d).buffer == null) {
                return;
            }
            Image image = ((Canvas) d).buffer;
            float s = scale();
            canvas.save();
            // Centres the scaled image: at scale 2.0, the 640-pixel-high image in an 800-high view
            // moves down by (800 - 640) / 2 = 80.
            canvas.translate((getWidth() - Display.width * s) / 2, (getHeight() - Display.height * s) / 2);
            canvas.scale(s, s);
            // Same lock as Canvas.repaint, so a frame is not copied while it is being painted.
            synchronized (image) {
                canvas.drawBitmap(image.bitmap, 0, 0, null);
            }
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (!(Display.current instanceof Canvas)) {
                return false;
            }
            Canvas c = (Canvas) Display.current;
            float s = scale();
            // Inverse of onDraw's transform. In the example above, a touch at view y 80 gives
            // canvas y 0, and one at 720 gives 320. Touches in the black bars give coordinates
            // outside the canvas, negatives included.
            int x = (int) ((e.getX() - (getWidth() - Display.width * s) / 2) / s);
            int y = (int) ((e.getY() - (getHeight() - Display.height * s) / 2) / s);
            // Only down and up reach the canvas; moves and cancels are consumed but ignored.
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: c.pointerPressed(x, y); break;
                case MotionEvent.ACTION_UP: c.pointerReleased(x, y); break;
                default: break;
            }
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            int k = midpKey(keyCode);
            // Keys with no MIDP code, and all keys while a Form is shown, go to default handling,
            // so the back key still reaches the activity.
            if (k == 0 || !(Display.current instanceof Canvas)) {
                return super.onKeyDown(keyCode, event);
            }
            ((Canvas) Display.current).keyPressed(k);
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            int k = midpKey(keyCode);
            if (k == 0 || !(Display.current instanceof Canvas)) {
                return super.onKeyUp(keyCode, event);
            }
            ((Canvas) Display.current).keyReleased(k);
            return true;
        }
    }
}
