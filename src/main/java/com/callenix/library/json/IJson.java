/*
 * JSON conversion contract that parses by reflective Type or by Class, serializes any object and
 * registers extra type adapters.
 */
package com.callenix.library.json;

import java.lang.reflect.Type;

public interface IJson {

    <T> T fromJson(String json, Type type);

    <T> T fromJson(String json, Class<T> type);


    String toJson(Object src);


    void addTypeAdapter(Type type, JsonTypeAdapter typeAdapter);
}
