/*
 * Draws one key over the device screen and turns touches on it into Android key events sent to the
 * activity. inflate must run before attach or onDraw, because rect and bitmaps stay null until
 * then. The pressed flag is shared by touch handling and drawing: a down inside the key sets it,
 * and an up or cancel clears it. It chooses the image or colours and keeps the rest of the gesture
 * on this key.
 */
package com.mobile.virtualdevice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mobile.resources.ResourceUtils;

import java.io.IOException;

import org.meteoroid.core.ApplicationManager;
import org.meteoroid.core.EventManager;
import org.meteoroid.core.GraphicsManager;

/**
 * A key of the device, at its "rect" ("x,y,w,h"), drawn with its "bitmap" pair (released,
 * pressed; blank draws a plain key with its "label"). A touch that starts on it presses the Android key "keycode"
 * (e.g. KEYCODE_DPAD_UP) and lifting the finger releases it, as a phone's key would.
 */
public class KeyView implements VirtualDevice.VirtualDeviceView {

    private Rect rect;
    private Bitmap[] bitmaps;
    private String label;
    private int keyCode;
    private boolean visible = true;
    /**
     * True from a down inside rect until the matching up or cancel; while true, every event of the
     * gesture is claimed.
     */
    private boolean pressed;

    @Override
    public void inflate(AttributeSet attrs, String tagName) throws IOException {
        rect = ResourceUtils.parseRect(attrs.getAttributeValue(null, "rect"));
        bitmaps = ResourceUtils.loadBitmaps(attrs.getAttributeValue(null, "bitmap"));
        // The attribute holds a KeyEvent constant name such as "KEYCODE_DPAD_UP", and
        // keyCodeFromString turns it into the matching int code.
        keyCode = KeyEvent.keyCodeFromString(attrs.getAttributeValue(null, "keycode"));
        label = attrs.getAttributeValue(null, "label");
    }

    @Override
    public void attach(VirtualDevice device) {
        // Drawing and touch registration are undone by KeypadDevice.onDestroy through the same
        // managers.
        GraphicsManager.addRenderable(this);
        EventManager.addListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Index 1 is used only when the key is pressed and a second bitmap exists, so a key with
        // one image looks the same when pressed. A null entry falls through to the plain key drawn
        // with its label.
        Bitmap b = bitmaps[pressed && bitmaps.length > 1 ? 1 : 0];
        if (visible && b != null) {
            canvas.drawBitmap(b, null, rect, null);
        } else if (visible && label != null) {
            Paint paint = new Paint();
            // The plain key is filled dark blue with white text, and amber with black text while
            // pressed.
            paint.setColor(pressed ? 0xFFFFB000 : 0xFF1E3C78);
            canvas.drawRect(rect, paint);
            paint.setColor(pressed ? 0xFF000000 : 0xFFFFFFFF);
            paint.setTextSize(18);
            paint.setTextAlign(Paint.Align.CENTER);
            // drawText takes y as the text baseline, so adding 6 moves the 18-pixel label down
            // toward the middle of the rect.
            canvas.drawText(label, rect.exactCenterX(), rect.exactCenterY() + 6, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A hidden key, or a down outside rect, returns false so EventManager offers the
                // touch to the next listener.
                if (!visible || !rect.contains((int) event.getX(), (int) event.getY())) {
                    return false;
                }
                pressed = true;
                send(KeyEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up that this key did not start belongs to another listener.
                if (!pressed) {
                    return false;
                }
                pressed = false;
                send(KeyEvent.ACTION_UP);
                return true;
            default:
                // Moves during a press are claimed even when they leave the rect, so no other
                // listener sees the rest of the gesture.
                return pressed;
        }
    }

    private void send(int action) {
        // The event goes through the activity's own key dispatch, just like a hardware key.
        // ApplicationManager's activity must already be set.
        ApplicationManager.getActivity().dispatchKeyEvent(new KeyEvent(action, keyCode));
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
