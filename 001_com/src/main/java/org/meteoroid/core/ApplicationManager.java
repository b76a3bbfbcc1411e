/*
 * Keeps the running activity in a static field, which MeteoroidActivity.onCreate sets and other
 * host classes read. openStream loads suite resources from the class path, with a leading slash
 * removed.
 */
package org.meteoroid.core;

import android.app.Activity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the running activity and opens the suite's resources from the class path.
 */
public final class ApplicationManager {

    /**
     * Package-visible so MeteoroidActivity can set it and FileManager can read it; it is null
     * until onCreate.
     */
    static Activity activity;

    private ApplicationManager() {
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Opens a resource of the suite; a path without a leading slash is taken from the root.
     */
    public static InputStream openStream(String path) throws IOException {
        // Class loader resource names have no leading slash, so "/s/1.hy" becomes "s/1.hy".
        String name = path.startsWith("/") ? path.substring(1) : path;
        InputStream in = ApplicationManager.class.getClassLoader().getResourceAsStream(name);
        // A missing resource throws instead of returning null, which MIDPHelper turns back into
        // null.
        if (in == null) {
            throw new FileNotFoundException(path);
        }
        return in;
    }
}
