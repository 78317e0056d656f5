/*
 * Converts JSON text with Gson, either an array into a list of one class, element by element, or a
 * single value into a given class. Both methods catch parse failures and return null instead of
 * throwing.
 */
package com.meltenex.loginmodule.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    public static <T> List<T> fromJsonArray(String jsonString, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            List<T> list = new ArrayList<>();
            JsonParser parser = new JsonParser();
            // 获取Json解析的数组
            JsonArray array = parser.parse(jsonString).getAsJsonArray();
            // Each element is decoded on its own into clazz, so a two-object array gives a
            // two-item list; non-array input throws inside the try and gives null.
            for (JsonElement element : array) {
                T item = gson.fromJson(element, clazz);
                list.add(item);
            }
            return list;
        } catch (Exception e) {
            // parse failures yield null
        }
        return null;
    }


    /**
     * The result is cast to the type the caller expects without a check, so a mismatch with
     * classOfObj shows up as a ClassCastException in the caller.
     */
    public static <T> T fromJson(String json, Class<?> classOfObj) {
        Object result = null;
        try {
            result = new Gson().fromJson(json, classOfObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) result;
    }

}
