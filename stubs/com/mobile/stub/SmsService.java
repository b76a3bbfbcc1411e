/*
 * send throws InterruptedIOException unless allow(true) has been called; otherwise it keeps the
 * number and text, which accepted() returns as a copy.
 */
package com.mobile.stub;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the phone's SMS service behind sms:// connections. It sends nothing anywhere. It
 * refuses every message unless a test's own call to allow(true) lets it accept them; accepted
 * messages are kept (number and text) so that a test can check them.
 */
public final class SmsService {

    private static boolean allowed;
    private static final List<String[]> accepted = new ArrayList<String[]>();

    private SmsService() {
    }

    /**
     * For tests only: accept (true) or refuse (false) the messages sent from now on.
     */
    public static synchronized void allow(boolean allow) {
        allowed = allow;
    }

    /**
     * The messages accepted so far, each as {number, text}.
     */
    public static synchronized List<String[]> accepted() {
        return new ArrayList<String[]>(accepted);
    }

    public static synchronized void send(String number, String text) throws InterruptedIOException {
        if (!allowed) {
            throw new InterruptedIOException("SMS refused: no SMS service");
        }
        accepted.add(new String[] {number, text});
    }
}
