/*
 * Marks a stream connection type for this package without adding methods.
 */
package com.mobile.rms;

import com.mobile.io.StreamConnection;

public interface Connection extends StreamConnection {

}
