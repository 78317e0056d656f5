/*
 * Converts between Java objects and JSON with Gson. The static methods share one Gson built in the
 * static initializer; parseList makes its own per call. toMap serializes an object and flattens
 * its top level into strings, while the list and map readers differ in how much element type
 * reaches Gson.
 */
package com.meltenex.basemodule.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON转换工具
 */
public class JsonUtils {

    private static Gson gson = null;

    static {
        if (null == gson) {
            gson = new Gson();
        }
    }

    private JsonUtils() { }

    /**
     * 将对象转换成json字符串
     */
    public static String toJson(Object object) {
        String gsonString = null;
        if (null != gson) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 转成map的
     */
    public static Map<String, String> toMap(Object object) {
        String gsonString = null;
        if (null != gson) {
            gsonString = gson.toJson(object);
        }
        // The object is written out and parsed back, so its fields become entries in JSON order.
        // Each value is kept as text: numbers as written ("30", not 30.0), objects and arrays as JSON.
        Map<String, String> map = new LinkedHashMap<>();
        // An object that does not serialize to a JSON object, such as a collection or a number,
        // makes getAsJsonObject throw IllegalStateException.
        for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(gsonString).getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
        }
        return map;
    }

    /**
     * 将json字符串转成对象
     */
    public static <T> T fromJson(String gsonString, Class<T> cls) {
        T t = null;
        if (null != gson) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * 将json字符串转成对象
     */
    public static <T> T fromJson(String gsonString, Type type) {
        T t = null;
        if (null != gson) {
            t = gson.fromJson(gsonString, type);
        }
        return t;
    }


    /**
     * 将json字符串转成json对象List
     */
    public static <T> List<T> fromJsonList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (null != gson) {

            // Builds List<cls> at runtime so that each element becomes a cls instance rather than
            // a generic map.
            Type type = TypeToken.getParameterized(List.class, cls).getType();

            list = gson.fromJson(gsonString, type);
        }
        return list;
    }


    public <T> List<T> parseList(String json, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list=new ArrayList<>();
        // The input must be a JSON array or getAsJsonArray throws; each element is converted on
        // its own.
        for (JsonElement elem : new JsonParser().parse(json).getAsJsonArray()) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }


    /**
     * 将json转成List<Map<String,T>>
     */
    public static <T> List<Map<String,T>> fromJsonMapList(String gsonString) {
        List<Map<String,T>> list = null;
        if (null != gson) {
            // T is erased in this anonymous TypeToken, so Gson reads values as Object: numbers
            // become Double, objects maps and arrays lists, whatever T the caller names.
            Type type = new TypeToken<List<Map<String,T>>>(){}.getType();
            list = gson.fromJson(gsonString, type);
        }
        return list;
    }

    /**
     * 将json转成Map<String,T>
     */
    public static <T> Map<String,T> fromJsonMap(String gsonString) {
        Map<String,T> map = null;
        if (null != gson) {
            // The same erasure of T applies here.
            Type type = new TypeToken<Map<String,T>>(){}.getType();
            map = gson.fromJson(gsonString, type);
        }
        return map;
    }

}
