/*
 * Connection that creates addressable messages by type name, using one of the three constants, and
 * sends them; a send may throw InterruptedIOException.
 */
package com.mobile.messaging;

import com.mobile.rms.Connection;

import java.io.InterruptedIOException;

public interface MessageConnection extends Connection
{
 static final String BINARY_MESSAGE="binary",MULTIPART_MESSAGE="multipart",TEXT_MESSAGE="text";
 
 Addressable createMessage(java.lang.String messageType);
 void send(Addressable message) throws InterruptedIOException;
}
