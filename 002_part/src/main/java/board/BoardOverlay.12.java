package board;

import javax.microedition.lcdui.Canvas;

public final class BoardOverlay {
    boolean effectVisible;
    boolean downRequested;
    boolean effectDone;
    boolean effectRepeat;
    boolean effectPaused;

    public final void clearKeyFlag(int key) {
        // Flags are cleared only while effectPaused is set; otherwise every key is ignored.
        if (effectPaused) {
            switch (key) {
                // Each flag answers to either a negative key code or its keypad digit; unmatched
                // keys change nothing.
                case -1:
                case Canvas.KEY_NUM2:
                    effectVisible = false;
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    downRequested = false;
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    effectDone = false;
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    effectRepeat = false;
                    break;
                default:
                    break;
            }
        }
    }

}
