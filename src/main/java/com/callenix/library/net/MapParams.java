/*
 * Fluent builder for request parameters: init creates an empty HashMap, put and remove chain on
 * it, and build hands the map back.
 */
package com.callenix.library.net;

import java.util.HashMap;

/**
 * <p>
 * 请求参数
 */
public class MapParams {
    private HashMap<String, Object> params;

    /**
     * Private, so instances are created only through init.
     */
    private MapParams() {
        params = new HashMap<>();
    }

    public static MapParams init() {
        return new MapParams();
    }

    public MapParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public MapParams remove(String key) {
        params.remove(key);
        return this;
    }

    public HashMap<String, Object> build() {
        // Returns the live map rather than a copy, so later put or remove calls on this MapParams
        // still change it.
        return params;
    }
}
