/*
 * The base of a MIDP application. The host creates it and calls its protected life-cycle methods
 * through reflection (MeteoroidActivity.call). notifyDestroyed reaches the host activity through
 * the context class loader, so it gets the ApplicationManager whose activity field the host set.
 */
package javax.microedition.midlet;

import org.meteoroid.core.ApplicationManager;

import java.io.IOException;

/**
 * A MIDP application, run by the host activity.
 */
public abstract class MIDlet {

    /**
     * Called once, through reflection, right after the host has set up the display.
     */
    protected abstract void startApp() throws IOException;

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Tells the host that the MIDlet has ended: the activity finishes. The host's classes are
     * reached through the thread's class loader, the app's own: javax classes may be loaded apart
     * from the app's (as Robolectric does).
     */
    public final void notifyDestroyed() {
        try {
            // Loads ApplicationManager by name through the context class loader and calls
            // getActivity on that copy of the class.
            Object activity = Class.forName(ApplicationManager.class.getName(), true, Thread.currentThread().getContextClassLoader())
                    .getMethod("getActivity").invoke(null);
            activity.getClass().getMethod("finish").invoke(activity);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an unchecked IllegalStateException that wraps the
            // original exception.
            throw new IllegalStateException(e);
        }
    }
}
