/*
 * Contract for messages that carry a destination address string that can be read and set.
 */
package com.mobile.messaging;

public interface Addressable 
{
 String getAddress();
 void setAddress(String address);
}
