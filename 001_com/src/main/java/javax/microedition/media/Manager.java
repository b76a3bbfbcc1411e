/*
 * Creates players by building the host's SoundPlayer through reflection, with the stream as the
 * only constructor argument. The class is looked up with the thread's context class loader on
 * every call. Constructor failures are sorted so that I/O problems stay IOException and everything
 * else becomes MediaException.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Makes players. A player plays through Android's MediaPlayer, from a copy of its stream in the
 * app's cache folder (org.meteoroid.core.SoundPlayer). The host's classes are reached through the
 * thread's class loader, the app's own: javax classes may be loaded apart from the app's (as
 * Robolectric does).
 */
public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            // A null stream is rejected before any reflection takes place.
            throw new IllegalArgumentException("No stream");
        }
        try {
            return (Player) Class.forName("org.meteoroid.core.SoundPlayer", true, Thread.currentThread().getContextClassLoader())
                    .getConstructor(InputStream.class).newInstance(stream);
        } catch (InvocationTargetException e) {
            // An IOException thrown by the constructor is rethrown as is; any other cause becomes
            // a MediaException carrying the cause's text.
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw new MediaException(String.valueOf(e.getCause()));
        } catch (ReflectiveOperationException e) {
            throw new MediaException(e.toString());
        }
    }
}
