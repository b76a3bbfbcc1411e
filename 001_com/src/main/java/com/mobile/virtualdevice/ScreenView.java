/*
 * Positions the host's display view at the screen's rect and forwards touches that begin inside
 * it, translated into the display's own coordinates. onCreate sets FrameLayout margins, so the
 * display must be a child of a FrameLayout, as MeteoroidActivity arranges. The touching flag is
 * decided on each down and kept for the rest of that gesture.
 */
package com.mobile.virtualdevice;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mobile.resources.ResourceUtils;

import org.meteoroid.core.EventManager;
import org.meteoroid.core.GraphicsManager;

/**
 * The device's screen, at its "rect" ("x,y,w,h"): the host's display view is placed there and
 * draws the game itself; a touch that starts inside goes to that view in its own coordinates,
 * which makes it a pointer event.
 */
public class ScreenView implements VirtualDevice.VirtualDeviceView, VirtualScreen {

    private final View display;
    private Rect rect;
    private boolean visible = true;
    /**
     * Decided only on ACTION_DOWN and kept until the next down, so a drag that leaves the rect
     * still reaches the display.
     */
    private boolean touching;

    ScreenView(View display) {
        this.display = display;
    }

    @Override
    public void inflate(AttributeSet attrs, String tagName) {
        rect = ResourceUtils.parseRect(attrs.getAttributeValue(null, "rect"));
    }

    @Override
    public void attach(VirtualDevice device) {
        GraphicsManager.addRenderable(this);
        EventManager.addListener(this);
    }

    @Override
    public void onCreate() {
        // For example, rect 0,40,240,320 gives a 240x280 view with left margin 0 and top margin
        // 40.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        display.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getWidth() {
        return rect.width();
    }

    @Override
    public int getHeight() {
        return rect.height();
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A hidden screen, or a down outside rect, turns touching off for the whole gesture.
            touching = visible && rect.contains((int) event.getX(), (int) event.getY());
        }
        if (!touching) {
            return false;
        }
        // Moves the event into display coordinates: with rect.left 0 and rect.top 40, a touch at
        // (100,140) becomes (100,100). The offset is undone afterwards because the same event
        // object still belongs to the caller.
        event.offsetLocation(-rect.left, -rect.top);
        display.dispatchTouchEvent(event);
        event.offsetLocation(rect.left, rect.top);
        return true;
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
