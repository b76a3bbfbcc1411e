/*
 * Declares a sound player's life cycle. realize, prefetch and start move it through the numbered
 * states that getState reports, and close ends in CLOSED, which is 0.
 */
package javax.microedition.media;

/**
 * Plays one sound. Its state goes UNREALIZED, REALIZED, PREFETCHED, STARTED; CLOSED at the end.
 */
public interface Player {

    /**
     * The states rise in steps of 100 as the player advances.
     */
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;
    int CLOSED = 0;

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void close();

    int getState();

    /**
     * Plays count times; -1 loops for ever.
     */
    void setLoopCount(int count);

    /**
     * "VolumeControl" gives the player's VolumeControl; other names give null.
     */
    Control getControl(String controlType);
}
