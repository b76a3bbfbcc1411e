/*
 * Marks a session type, adding nothing to the BaseConnection it extends.
 */
package com.mobile.session;

import com.mobile.io.BaseConnection;

public interface Session extends BaseConnection {

}
