/*
 * Declares the one callback through which a payment screen reports how it ended to the screen that
 * opened it.
 */
package com;

/**
 * The screen that opened a PayCanvas (a Displayable: PayCanvas shows it again when it is done).
 * onPayResult: 0 closed without a new purchase, 1 purchase complete, 2 one SMS of several sent.
 */
public interface SmsPay {

    void onPayResult(int result);
}
