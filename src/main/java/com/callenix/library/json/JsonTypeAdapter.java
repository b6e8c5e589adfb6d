package com.callenix.library.json;

import com.google.gson.TypeAdapter;

/**
 * json type适配器
 * 集成 gson TypeAdapter<T>
 */
public abstract class JsonTypeAdapter<T> extends TypeAdapter<T> {
}
