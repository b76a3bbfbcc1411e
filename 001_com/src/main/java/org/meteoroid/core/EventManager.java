/*
 * Keeps one static, process-wide list of touch listeners and offers each touch to them from the
 * newest to the oldest until one takes it. KeyView and ScreenView register in attach, and
 * KeypadDevice.onDestroy removes them.
 */
package org.meteoroid.core;

import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Hands the activity's input events to the parts that listen for them.
 */
public final class EventManager {

    private static final ArrayList<Listener> listeners = new ArrayList<Listener>();

    private EventManager() {
    }

    /**
     * Receives a touch; returns true when it took the event.
     */
    public interface Listener {
        boolean onTouchEvent(MotionEvent event);
    }

    public static void addListener(Listener l) {
        listeners.add(l);
    }

    public static void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * Offers a touch to the listeners, the last added (the topmost) first, until one takes it.
     */
    public static boolean onTouchEvent(MotionEvent event) {
        // Walks backwards: with [screen, keyA] registered, keyA is asked first, and the screen
        // only gets the touch if keyA declines.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).onTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
