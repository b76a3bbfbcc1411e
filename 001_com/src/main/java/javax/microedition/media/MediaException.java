/*
 * A checked exception that carries only a reason message.
 */
package javax.microedition.media;

/**
 * A player cannot do what was asked.
 */
public class MediaException extends Exception {

    public MediaException(String reason) {
        super(reason);
    }
}
