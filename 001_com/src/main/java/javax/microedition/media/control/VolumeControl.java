/*
 * Extends Control with reading and setting a player's volume level and muting it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * The volume of a player, 0 to 100.
 */
public interface VolumeControl extends Control {

    int setLevel(int level);

    int getLevel();

    void setMute(boolean mute);
}
