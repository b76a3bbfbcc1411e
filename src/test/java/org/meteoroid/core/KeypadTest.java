/*
 * Starts a MIDlet whose only screen is Pad, a Canvas that writes each key and pointer callback
 * into the static events list, then taps the decor view and compares the list. Taps on the keypad
 * below the 640x360 screen become key codes, and a tap on the screen becomes a pointer position in
 * game coordinates.
 */
package org.meteoroid.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.belbero.g6xjwqcnbest2.AppActivity;
import com.mobile.api.ui.Canvas;
import com.mobile.api.ui.Display;
import com.mobile.api.ui.Painter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The on-screen keypad of res/raw/vd_vga on a 640x480 touch screen: keys below the 640x360 screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp-mdpi")
public class KeypadTest {

    /**
     * Static so that the Pad created inside startApp and the test share it; it is never cleared.
     */
    static final List<String> events = new ArrayList<String>();

    public static class Pad extends Canvas {
        @Override
        protected void paint(Painter g) {
        }

        @Override
        protected void keyPressed(int keyCode) {
            events.add("pressed " + keyCode);
        }

        @Override
        protected void keyReleased(int keyCode) {
            events.add("released " + keyCode);
        }

        @Override
        protected void pointerPressed(int x, int y) {
            events.add("pointer " + x + "," + y);
        }
    }

    public static class Game extends MIDlet {
        @Override
        protected void startApp() {
            // Pad becomes current when the host starts this MIDlet.
            Display.getDisplay(this).setCurrent(new Pad());
        }
    }

    @Test
    public void keysAndScreenReachTheCurrentCanvas() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.startMIDlet(Game.class);
        // Advancing looper time lets startApp run and Pad become current before the taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        tap(root, 320, 381); // the Up key
        tap(root, 130, 420); // the left soft key, left of the pad
        tap(root, 320, 180); // the screen's middle: a 240x320 game is shown 1.125 times, from x 185
        // The scaled game is 270x360, so x 185 is (640 - 270) / 2, and the tap maps to (320 - 185)
        // / 1.125 = 120 and 180 / 1.125 = 160; Pad doesn't override pointerReleased, so only the
        // press shows.
        assertEquals(Arrays.asList("pressed -1", "released -1", "pressed -6", "released -6", "pointer 120,160"),
                events);
    }

    private static void tap(View root, float x, float y) {
        // Down and up at the same point, 50 ms apart in event time.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
