/*
 * Contract for a named device part that has a destruction callback.
 */
package com.mobile.virtualdevice;

public interface DeviceComponent {

    void setName(String name);

    String getName();

    void onDestroy();

}
