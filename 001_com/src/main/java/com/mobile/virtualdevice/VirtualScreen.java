/*
 * Describes a screen with a size and create/destroy callbacks, plus message codes for key, touch
 * and refresh events.
 */
package com.mobile.virtualdevice;

public interface VirtualScreen {
	int MSG_DEVICE_KEY_EVENT = 0xacfd;
	int MSG_DEVICE_TOUCH_EVENT = 0xacfe;
	int MSG_DEVICE_REQUEST_REFRESH = 0xacff;

	int getHeight();

	int getWidth();

	// Life-cycle callbacks
	void onCreate();

	void onDestroy();
}
