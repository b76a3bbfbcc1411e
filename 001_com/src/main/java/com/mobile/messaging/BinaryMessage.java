/*
 * Addressable message whose payload is exposed as a raw byte array.
 */
package com.mobile.messaging;

public interface BinaryMessage extends Addressable 
{
 byte[] getBytes();
}
