package org.meteoroid.core;

import android.view.MotionEvent;

/**
 * Hands the activity's input events to the parts that listen for them.
 */
public final class EventManager {

    private EventManager() {
    }

    /**
     * Receives a touch; returns true when it took the event.
     */
    public interface Listener {
        boolean onTouchEvent(MotionEvent event);
    }
}
