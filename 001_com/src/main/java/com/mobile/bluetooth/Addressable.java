/*
 * Lets an object expose an address that can be read and replaced.
 */
package com.mobile.bluetooth;

public interface Addressable {

	String getAddress();

	void setAddress(String address);

}
