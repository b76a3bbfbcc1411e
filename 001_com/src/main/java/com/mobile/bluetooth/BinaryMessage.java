/*
 * Describes an addressable message whose content is given as raw bytes.
 */
package com.mobile.bluetooth;

public interface BinaryMessage extends Addressable {

	byte[] getBytes();

}
