/*
 * Gson-backed IJson. A single Gson instance, built with a Date adapter, does all parsing and
 * serialization. addTypeAdapter swaps that instance for a copy that also holds the new adapter, so
 * an adapter affects only calls made after it is registered.
 */
package com.callenix.library.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GsonJson implements IJson {

    private Gson gson;
    /**
     * Records each accepted type and adapter pair in the order it was registered.
     */
    private final List<TypeBean> listTypeAdapter = new ArrayList<>();

    public GsonJson() {
        // Date values go through Gson's DateTypeAdapter rather than the default date handling.
        GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter());
        for (TypeBean typeBean : listTypeAdapter) {
            gsonBuilder.registerTypeAdapter(typeBean.type, typeBean.typeAdapter);
        }
        gson = gsonBuilder.create();
    }

    @Override
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    @Override
    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    @Override
    public String toJson(Object src) {return gson.toJson(src);}


    @Override
    public void addTypeAdapter(Type type, JsonTypeAdapter typeAdapter) {
        // A null type or null adapter is ignored without error. Any other pair is used from now on.
        if ((type != null) && (typeAdapter != null)) {
            TypeBean typeBean = new TypeBean();
            typeBean.type = type;
            typeBean.typeAdapter = typeAdapter;
            listTypeAdapter.add(typeBean);
            // newBuilder copies the current configuration, so the Date adapter and all earlier
            // registrations are kept and adapters build up over time.
            gson = gson.newBuilder().registerTypeAdapter(type, typeAdapter).create();
        }
    }


    /**
     * Plain holder pairing a Type with its adapter for the record list.
     */
    static class TypeBean {
        public Type type;
        public JsonTypeAdapter typeAdapter;
    }
}
