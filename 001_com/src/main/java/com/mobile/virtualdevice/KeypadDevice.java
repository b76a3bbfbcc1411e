/*
 * Builds a virtual device from one XML layout: the "screen" and "key" tags each become a view
 * inflated from that tag's attributes. open parses every vd_ raw resource and keeps the largest
 * layout that fits the real screen. The host then calls onCreate, which registers each view with
 * GraphicsManager and EventManager and positions the screen. onDestroy removes the same views
 * again, so the order is open, then onCreate, then onDestroy.
 */
package com.mobile.virtualdevice;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import com.belbero.g6xjwqcnbest2.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.meteoroid.core.EventManager;
import org.meteoroid.core.GraphicsManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A device read from a layout of res/raw (vd_*): a root "device" tag with the width, height and
 * orientation of the touch screen it is made for, holding one "screen" (where the host's display
 * view goes) and "key" tags, each inflated from its own attributes.
 */
public class KeypadDevice implements VirtualDevice {

    /**
     * Views in layout order. Attaching them in this order sets the draw order, and EventManager
     * reverses it for touches, so later keys draw on top and get touches first.
     */
    private final ArrayList<VirtualDeviceView> views = new ArrayList<VirtualDeviceView>();
    private int width;
    private int height;
    private int orientation;

    KeypadDevice(XmlPullParser parser, View display) throws IOException, XmlPullParserException {
        // The AttributeSet reads from the live parser, so reading it after each START_TAG gives
        // that tag's attributes.
        AttributeSet attrs = Xml.asAttributeSet(parser);
        // Walks every parser event to the end of the document and acts only on start tags; nesting
        // is not checked.
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            VirtualDeviceView view = null;
            if (tag.equals("device")) {
                // A missing width or height reads as 0, and 0 fits any screen in open.
                width = attrs.getAttributeIntValue(null, "width", 0);
                height = attrs.getAttributeIntValue(null, "height", 0);
                // Any value other than "portrait", including a missing attribute, gives landscape.
                orientation = "portrait".equals(attrs.getAttributeValue(null, "orientation"))
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (tag.equals("screen")) {
                view = new ScreenView(display);
            } else if (tag.equals("key")) {
                view = new KeyView();
            }
            // Only "screen" and "key" tags create a view; "device" and unknown tags add nothing.
            if (view != null) {
                view.inflate(attrs, tag);
                views.add(view);
            }
        }
    }

    /**
     * Reads the layouts of res/raw that the app ships and returns the largest that fits a screen
     * of width x height pixels, for the given display view; null when none fits.
     */
    public static KeypadDevice open(Resources res, View display, int width, int height) {
        KeypadDevice best = null;
        // Uses reflection over the generated R.raw class; only fields whose names start with vd_
        // are treated as layouts.
        for (Field f : R.raw.class.getFields()) {
            if (!f.getName().startsWith("vd_")) {
                continue;
            }
            // f.getInt(null) reads the static resource id, and try-with-resources closes the
            // stream on every path.
            try (InputStream in = res.openRawResource(f.getInt(null))) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                KeypadDevice d = new KeypadDevice(parser, display);
                d.setName(f.getName());
                // A layout fits when both sides are no larger than the screen, and the larger area
                // wins. For example, on a 480x800 screen, 480x800 (384000) beats 240x320 (76800)
                // and 600x800 is skipped. On equal areas the first one found is kept.
                if (d.width <= width && d.height <= height
                        && (best == null || d.width * d.height > best.width * best.height)) {
                    best = d;
                }
            } catch (Resources.NotFoundException e) {
                // A layout the app does not ship.
            } catch (Exception e) {
                // Any other failure, such as malformed XML, skips only this layout and logs a
                // warning.
                Log.w(LOG_TAG, "Cannot read " + f.getName() + ": " + e);
            }
        }
        return best;
    }

    /**
     * Attaches the views, which then draw and take touches, and creates the screen.
     */
    @Override
    public void onCreate() {
        // Each view is attached before the screen's onCreate, which sets the display's position.
        for (VirtualDeviceView view : views) {
            view.attach(this);
            if (view instanceof VirtualScreen) {
                ((VirtualScreen) view).onCreate();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations that attach made, so the shared managers no longer draw this
        // device's views or send touches to them.
        for (VirtualDeviceView view : views) {
            if (view instanceof VirtualScreen) {
                ((VirtualScreen) view).onDestroy();
            }
            GraphicsManager.removeRenderable(view);
            EventManager.removeListener(view);
        }
    }

    @Override
    public void setName(String name) {
        // Nothing reads a device's name, so it is not kept.
    }

    @Override
    public int getOrientation() {
        // An ActivityInfo orientation constant, which the host passes to setRequestedOrientation.
        return orientation;
    }
}
