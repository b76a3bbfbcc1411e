/*
 * Opens suite resources through ApplicationManager.openStream, returning null rather than throwing
 * when the path is missing or cannot be read.
 */
package javax.microedition.enhance;

import org.meteoroid.core.ApplicationManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the suite's resources.
 */
public final class MIDPHelper {

    private MIDPHelper() {
    }

    /**
     * The resource at path (such as "/s/1.hy"), or null when the suite has none there.
     */
    public static InputStream getResourceAsStream(String path) {
        try {
            return ApplicationManager.openStream(path);
        } catch (IOException e) {
            // Any IOException, including the FileNotFoundException for a missing resource, becomes
            // null.
            return null;
        }
    }
}
