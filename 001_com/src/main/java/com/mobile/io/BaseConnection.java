package com.mobile.io;

/**
 * A marker super-interface of the layer's connection types.
 */
public interface BaseConnection {
}
