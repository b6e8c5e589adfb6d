/*
 * Copies a list of strings, in order, into a new array sized exactly to the list.
 */
package com.telvato.callphone.utils;

import java.util.List;

/**
 * description：集合工具类
 */
public class CollectionUtil {
    public static String[] convertStringToArray(List<String> list) {
        String[] stringArray = new String[list.size()];
        list.toArray(stringArray);
        return stringArray;
    }
}
