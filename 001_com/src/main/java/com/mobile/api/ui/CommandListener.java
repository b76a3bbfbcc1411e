/*
 * Callback that receives the chosen Command together with the Form that showed its button.
 */
package com.mobile.api.ui;

/**
 * Told when the user chooses a Command of a Displayable.
 */
public interface CommandListener {

    void commandAction(Command c, Displayable d);
}
