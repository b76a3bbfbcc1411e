/*
 * Runs as a single JUnit test. It clears target/screens and launches AppActivity through an
 * ActivityController. For each step parsed from the steps property it sends touch, key or text
 * events, waits, or recreates the activity, and it saves a PNG of the decor view after the launch
 * and after every step. settle is the shared pause that lets game threads work while Robolectric's
 * paused main looper runs what they post; every step ends with 300 ms of it before the shot. The
 * controller field is replaced on restart, so each step acts on the current activity.
 */
package com.belbero.g6xjwqcnbest2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start command: launches AppActivity as Android does (create, start, resume), applies
 * the steps in the system property "steps" (separated by spaces: tap:X,Y key:NAME text:STRING wait:MS
 * restart) and writes the screen to target/screens/NN.png after the launch and after each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp-mdpi")
public class Launcher {

    /** Key names of the key: step, as Android key codes; the host gives them to the MIDlet. */
    static final Map<String, Integer> KEYS = new HashMap<String, Integer>();

    static {
        KEYS.put("up", KeyEvent.KEYCODE_DPAD_UP);
        KEYS.put("down", KeyEvent.KEYCODE_DPAD_DOWN);
        KEYS.put("left", KeyEvent.KEYCODE_DPAD_LEFT);
        KEYS.put("right", KeyEvent.KEYCODE_DPAD_RIGHT);
        KEYS.put("fire", KeyEvent.KEYCODE_DPAD_CENTER);
        KEYS.put("soft1", KeyEvent.KEYCODE_SOFT_LEFT);
        KEYS.put("soft2", KeyEvent.KEYCODE_SOFT_RIGHT);
        KEYS.put("back", KeyEvent.KEYCODE_BACK);
        for (int i = 0; i <= 9; i++) {
            // Android's digit key codes are consecutive, so digits 0 to 9 map to KEYCODE_0 plus
            // the digit.
            KEYS.put(String.valueOf(i), KeyEvent.KEYCODE_0 + i);
        }
    }

    private ActivityController<AppActivity> controller;

    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        // Old shots are deleted so that files from a longer earlier run don't remain beside this
        // run's shots.
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        // Robolectric's MediaPlayer plays any file it is told the length of. An hour, so that no run
        // reaches the end: each loop of a looping player doubles Robolectric's queued player events.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // setup runs create, start and resume; the 300 ms settle gives the MIDlet time to draw
        // before shot 00.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        settle(300);
        int n = 0;
        shot(dir, n++);
        // An unset property gives a single empty string, which is skipped below, so only the
        // launch shot is written.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            // The text after the first colon: tap:100,200 gives 100,200, and restart has no colon,
            // so it gives an empty string.
            String arg = step.indexOf(':') < 0 ? "" : step.substring(step.indexOf(':') + 1);
            Activity activity = controller.get();
            if (step.startsWith("tap:")) {
                String[] xy = arg.split(",");
                tap(activity, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            } else if (step.startsWith("key:")) {
                Integer code = KEYS.get(arg);
                if (code == null) {
                    throw new IllegalArgumentException("Unknown key " + arg + "; known: " + KEYS.keySet());
                }
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                // The key is held down for 100 ms between down and up.
                settle(100);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            } else if (step.startsWith("text:")) {
                // Each character becomes the key events the virtual keyboard map produces for it.
                KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
                for (KeyEvent e : map.getEvents(arg.toCharArray())) {
                    activity.dispatchKeyEvent(e);
                }
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(arg));
            } else if (step.equals("restart")) {
                // The old activity is fully ended before a new one is built, so a restart shows
                // what survives it.
                controller.pause().stop().destroy();
                settle(200);
                controller = Robolectric.buildActivity(AppActivity.class).setup();
            } else {
                throw new IllegalArgumentException("Unknown step " + step);
            }
            settle(300);
            // Shots are numbered in step order, with 00 for the launch; for example, steps
            // key:down wait:500 give 00.png, 01.png and 02.png.
            shot(dir, n++);
        }
        // Ending the lifecycle here closes the last activity once all shots are written.
        controller.pause().stop().destroy();
    }

    private static void tap(Activity activity, float x, float y) {
        View root = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        settle(100);
        // The up event's time is 100 ms after the down, matching the settle between them.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the game threads run for ms milliseconds while the main looper handles what they post. */
    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The do-while runs at least one 20 ms step, even for ms of 0 or less; an interrupt ends
        // the wait early.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        // A final idle runs anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shot(File dir, int n) throws Exception {
        View root = controller.get().getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a view not yet laid out gives a 1x1
        // picture instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", n)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
