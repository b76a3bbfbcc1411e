/*
 * Keeps the shared display state in static fields: what is shown, the host DisplayView and the
 * game's screen size. setCurrent records the new displayable at once and moves the view switch
 * onto the Android main thread. DisplayView reads the same fields to draw and to route input.
 */
package com.mobile.api.ui;

import android.os.Handler;
import android.os.Looper;

import javax.microedition.midlet.MIDlet;

/**
 * The display of the running MIDlet: what is shown now. The host's DisplayView shows it.
 */
public class Display {

    private static final Display DISPLAY = new Display();
    /**
     * volatile because game threads write it and the main thread reads it in DisplayView.
     */
    static volatile Displayable current;
    static DisplayView view;
    static int width = 240;
    static int height = 320;

    private Display() {
    }

    public static Display getDisplay(MIDlet midlet) {
        return DISPLAY;
    }

    public Displayable getCurrent() {
        return current;
    }

    /**
     * Shows d (null is the MIDlet's request to go to the background, which the host leaves
     * alone). The host view switches on the main thread.
     */
    public void setCurrent(final Displayable d) {
        if (d == null) {
            return;
        }
        // The previous screen is kept before it is overwritten, so the view can tell it to hide.
        final Displayable old = current;
        current = d;
        onMainThread(new Runnable() {
            public void run() {
                if (view != null) {
                    view.show(old, d);
                }
            }
        });
    }

    static void invalidate() {
        DisplayView v = view;
        if (v != null) {
            v.surface.postInvalidate();
        }
    }

    /**
     * Runs r at once on the main thread, and otherwise posts it to the main looper. Either way, r
     * runs on the Android UI thread.
     */
    static void onMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
