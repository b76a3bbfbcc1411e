/*
 * Parses comma-separated "key:value" pairs into a map; null or empty input gives an empty map, and
 * get returns null for keys never given.
 */
package com.mobile.resources;

import android.util.Log;

import java.util.HashMap;

public final class Configuration {

    private HashMap properties;

    public Configuration(String src) {
        this.properties = new HashMap();
        if (src != null && src.length() > 0) {
            String pairs[] = src.split(",");
            for (int i = 0; i < pairs.length; i++) {
                int colon = pairs[i].indexOf(":");
                if (colon != -1) {
                    // Splits at the first colon and trims only the key, so " k : a:b" maps "k" to
                    // " a:b".
                    properties.put(pairs[i].substring(0, colon).trim(), pairs[i].substring(colon + 1));
                } else {
                    // A pair without a colon is logged and skipped.
                    Log.w("Configuration", "Unkown args for configuration." + pairs[i]);
                }
            }

        }
    }

    public final String get(String key) {
        return (String) properties.get(key);
    }

}
