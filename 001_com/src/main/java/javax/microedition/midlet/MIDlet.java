package javax.microedition.midlet;

import java.io.IOException;

/**
 * A MIDP application, run by the host activity.
 */
public abstract class MIDlet {

    /** Set by the host when it creates the MIDlet: finishes the activity. */
    private Runnable exit;

    protected abstract void startApp() throws IOException;

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Tells the host that the MIDlet has ended: the activity finishes.
     */
    public final void notifyDestroyed() {
        exit.run();
    }
}
