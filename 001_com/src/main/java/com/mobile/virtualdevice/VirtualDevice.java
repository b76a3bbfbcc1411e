/*
 * Contract for a named device with create and destroy callbacks and an orientation query. Its
 * nested view type renders through GraphicsManager and listens through EventManager. A view is
 * built from layout attributes by inflate and bound to a device by attach.
 */
package com.mobile.virtualdevice;

import android.util.AttributeSet;

import java.io.IOException;

import org.meteoroid.core.EventManager;
import org.meteoroid.core.GraphicsManager;

public interface VirtualDevice {

    public static final String LOG_TAG = "VirtualDevice";

    void onCreate();

    public interface VirtualDeviceView extends GraphicsManager.Renderable, EventManager.Listener {

        void inflate(AttributeSet attrs, String tagName) throws IOException;

        void attach(VirtualDevice device);

        boolean isTouchable();

        void setVisible(boolean visible);

        boolean isVisible();
    }

    void onDestroy();

    void setName(String name);

    int getOrientation();

}
