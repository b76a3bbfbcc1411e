/*
 * Runs the suite. onCreate stores itself in ApplicationManager, reads res/raw/globe and collects
 * the MIDlet classes, then starts one directly or shows a list to pick from. startMIDlet builds
 * the display, wraps it in a keypad device on touch screens, creates the MIDlet and calls
 * startApp. onPause, onResume and onDestroy pass the life cycle on to the display, the MIDlet and
 * the device.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belbero.g6xjwqcnbest2.R;
import com.mobile.api.ui.DisplayView;
import com.mobile.resources.Configuration;
import com.mobile.virtualdevice.KeypadDevice;
import com.mobile.virtualdevice.VirtualDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

/**
 * The host of the suite: it reads the MIDlets named in res/raw/globe ("MIDlet-1:Class,MIDlet-2:…"),
 * lets the user choose one when there are several, and runs the chosen MIDlet on a DisplayView of
 * the size that globe gives it ("CLASS-Size:WIDTHxHEIGHT", 240x320 when absent).
 */
public class MeteoroidActivity extends Activity {

    /**
     * Classes in MIDlet-N order; a launcher row's position indexes this list.
     */
    private final ArrayList<Class<?>> midlets = new ArrayList<Class<?>>();
    /**
     * Null until a MIDlet starts, so onPause and onResume do nothing on the launcher or the
     * message screen.
     */
    protected MIDlet midlet;
    private Configuration suite;
    private DisplayView display;
    /**
     * Stays null when the screen has no touch or no layout fits.
     */
    private VirtualDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so everything that follows can reach the activity through ApplicationManager
        // and FileManager.
        ApplicationManager.activity = this;
        // The text of globe; readRaw gives "" when it cannot be read.
        suite = new Configuration(readRaw(R.raw.globe));
        // Keys are read from MIDlet-1 upward and stop at the first missing number, so with only
        // MIDlet-1 and MIDlet-3 present, MIDlet-3 is never read.
        for (int i = 1; suite.get("MIDlet-" + i) != null; i++) {
            try {
                Class<?> c = Class.forName(suite.get("MIDlet-" + i).trim());
                // Classes that do not extend MIDlet are skipped without a message.
                if (MIDlet.class.isAssignableFrom(c)) {
                    midlets.add(c);
                }
            } catch (ClassNotFoundException e) {
                // A MIDlet that this build does not hold is left off the list.
            }
        }
        // Exactly one MIDlet starts without the launcher; none shows the no_midlet_found text
        // instead.
        if (midlets.size() == 1) {
            startMIDlet(midlets.get(0));
        } else if (midlets.isEmpty()) {
            TextView message = new TextView(this);
            message.setText(R.string.no_midlet_found);
            setContentView(message);
        } else {
            showLauncher();
        }
    }

    private void showLauncher() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.launcher);
        layout.addView(title);
        ArrayList<String> names = new ArrayList<String>();
        for (Class<?> c : midlets) {
            // Rows show simple class names in the same order as midlets, so a click's position
            // maps straight back to its class.
            names.add(c.getSimpleName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startMIDlet(midlets.get(position));
            }
        });
        layout.addView(list);
        setContentView(layout);
    }

    /**
     * Creates the MIDlet and calls its startApp.
     */
    protected void startMIDlet(Class<?> c) {
        // The key is the full class name plus "-Size", for example "176x208", which gives width
        // 176 and height 208. A value without an "x" leaves one part, and reading size[1] throws.
        String[] size = (suite.get(c.getName() + "-Size") == null ? "240x320" : suite.get(c.getName() + "-Size")).trim().split("x");
        display = new DisplayView(this, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        // The view is in place before the MIDlet is created, so startApp can already use the
        // display.
        setContentView(withDevice(display));
        try {
            // Needs an accessible no-argument constructor; any failure here or in startApp is
            // rethrown as a RuntimeException naming the class.
            midlet = (MIDlet) c.getDeclaredConstructor().newInstance();
            call("startApp");
        } catch (Exception e) {
            throw new RuntimeException("Cannot start " + c.getName(), e);
        }
    }

    /**
     * Calls one of the MIDlet's protected life-cycle methods without arguments (startApp, pauseApp).
     */
    protected void call(String name) throws Exception {
        // Looks the method up on MIDlet itself, where it is declared, and invoking it runs the
        // subclass's override. setAccessible is needed because the method is protected and
        // declared in another package.
        Method m = MIDlet.class.getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(midlet);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (midlet != null) {
            // The display is hidden before pauseApp runs, and a failure in pauseApp is rethrown
            // unchecked.
            display.setShown(false);
            try {
                call("pauseApp");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (midlet != null) {
            display.setShown(true);
        }
    }

    /**
     * On a touch screen, the display placed in the device of res/raw that fits the screen, with
     * its keys; else the display alone.
     */
    private View withDevice(View display) {
        DisplayMetrics m = getResources().getDisplayMetrics();
        // Without a touch screen, open is never called and device stays null; the same happens
        // when no layout fits the screen's pixel size.
        if (getResources().getConfiguration().touchscreen == android.content.res.Configuration.TOUCHSCREEN_NOTOUCH
                || (device = KeypadDevice.open(getResources(), display, m.widthPixels, m.heightPixels)) == null) {
            return display;
        }
        // The display is added first and the overlay on top of it. The overlay therefore receives
        // touches, and ScreenView forwards those inside its rect back to the display.
        FrameLayout layout = new FrameLayout(this);
        layout.addView(display);
        layout.addView(GraphicsManager.createView(this));
        // Runs after both views are added, so ScreenView's margins apply to the display inside
        // this FrameLayout.
        device.onCreate();
        setRequestedOrientation(device.getOrientation());
        return layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (device != null) {
            device.onDestroy();
        }
    }

    private String readRaw(int id) {
        try (InputStream in = getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies 1024-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 and trimmed; an IOException gives "" instead.
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            return "";
        }
    }
}
