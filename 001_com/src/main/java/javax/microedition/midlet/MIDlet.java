package javax.microedition.midlet;

import org.meteoroid.core.ApplicationManager;

import java.io.IOException;

/**
 * A MIDP application, run by the host activity.
 */
public abstract class MIDlet {

    protected abstract void startApp() throws IOException;

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Tells the host that the MIDlet has ended: the activity finishes.
     */
    public final void notifyDestroyed() {
        ApplicationManager.getActivity().finish();
    }
}
