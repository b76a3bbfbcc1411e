/*
 * Addressable message type for multipart content; it declares no members of its own.
 */
package com.mobile.messaging;

public interface MultipartMessage extends Addressable 
{
 
}
