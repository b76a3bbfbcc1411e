/*
 * Resolves file names inside the activity's private files folder; ApplicationManager.activity must
 * be set before any call.
 */
package org.meteoroid.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app, kept in its private files folder.
 */
public final class FileManager {

    private FileManager() {
    }

    public static boolean exists(String name) {
        // Checks existence only; the file is not opened.
        return new File(ApplicationManager.activity.getFilesDir(), name).exists();
    }

    public static InputStream openInputStream(String name) throws IOException {
        return ApplicationManager.activity.openFileInput(name);
    }

    public static OutputStream openOutputStream(String name) throws IOException {
        // MODE_PRIVATE replaces any existing contents of the file instead of appending to them.
        return ApplicationManager.activity.openFileOutput(name, Context.MODE_PRIVATE);
    }
}
