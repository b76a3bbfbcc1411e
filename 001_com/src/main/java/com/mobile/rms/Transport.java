/*
 * Marks a transport type for this package, adding nothing to BaseTransport.
 */
package com.mobile.rms;

import com.mobile.io.BaseTransport;

public interface Transport extends BaseTransport {

}
