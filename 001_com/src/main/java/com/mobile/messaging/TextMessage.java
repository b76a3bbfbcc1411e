/*
 * Addressable message that carries a string body through a text getter and setter.
 */
package com.mobile.messaging;

public interface TextMessage extends Addressable
{
 void setText(String text);
 String getText();
}
