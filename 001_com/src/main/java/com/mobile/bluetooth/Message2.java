/*
 * Describes an addressable message whose content is a text body to set and read.
 */
package com.mobile.bluetooth;

public interface Message2 extends Addressable {

	void setBody(String body);

	String getBody();

}
