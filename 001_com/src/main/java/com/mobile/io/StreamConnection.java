/*
 * The root connection type: anything that callers can close, which may throw IOException.
 */
package com.mobile.io;

import java.io.IOException;

/**
 * The root of the connections: a connection that can be closed.
 */
public interface StreamConnection {

    void close() throws IOException;
}
