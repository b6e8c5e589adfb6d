/*
 * Lazily created singleton that routes JSON parsing and serialization to an IJson, a GsonJson
 * unless setGson replaces it.
 */
package com.callenix.library;

import com.callenix.library.json.GsonJson;
import com.callenix.library.json.IJson;
import com.callenix.library.json.JsonTypeAdapter;

import java.lang.reflect.Type;

public class DFJson {
    private static DFJson instance;
    private IJson mJson;

    private DFJson() {
        mJson = new GsonJson();
    }

    public static DFJson getInstance() {
        if (instance == null) {
            synchronized (DFJson.class) {
                if (instance == null) {
                    instance = new DFJson();
                }
            }
        }
        return instance;
    }

    /**
     * Adapters added earlier through addTypeAdapter went to the previous IJson only, so add them
     * again after swapping.
     */
    public void setGson(IJson iJson) {
        mJson = iJson;
    }

    public void addTypeAdapter(Type type, JsonTypeAdapter typeAdapter) {
        mJson.addTypeAdapter(type, typeAdapter);
    }

    public <T> T fromJson(String result, Type type) {
        return mJson.fromJson(result, type);
    }

    public <T> T fromJson(String result, Class<T> type) {
        return mJson.fromJson(result, type);
    }

    public String toJson(Object object) {
        return mJson.toJson(object);
    }
}
