package com.mobile.api.io;

import com.mobile.messaging.Addressable;
import com.mobile.messaging.MessageConnection;
import com.mobile.messaging.TextMessage;
import com.mobile.rms.Connection;
import com.mobile.stub.SmsService;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Opens connections by URL. "sms://NUMBER" gives a MessageConnection whose text messages go to the
 * phone's SMS service.
 */
public final class Connector {

    private Connector() {
    }

    public static Connection open(String url) throws IOException {
        if (url == null || !url.startsWith("sms://")) {
            throw new IOException("Unsupported connection: " + url);
        }
        return new SmsConnection(url);
    }

    private static final class SmsConnection implements MessageConnection {

        private final String url;
        /**
         * Set only by close() and never cleared, so a closed connection cannot send again.
         */
        private boolean closed;

        SmsConnection(String url) {
            this.url = url;
        }

        public Addressable createMessage(String type) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("Unsupported message type: " + type);
            }
            SmsMessage m = new SmsMessage();
            m.setAddress(url);
            return m;
        }

        public void send(Addressable message) throws InterruptedIOException {
            if (closed) {
                throw new InterruptedIOException("Connection closed");
            }
            // Any other Addressable is refused before anything reaches SmsService.
            if (!(message instanceof TextMessage)) {
                throw new IllegalArgumentException("Not a text message");
            }
            String address = message.getAddress();
            SmsService.send(address.substring("sms://".length()), ((TextMessage) message).getText());
        }

        public void close() {
            closed = true;
        }
    }

    private static final class SmsMessage implements TextMessage {

        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
