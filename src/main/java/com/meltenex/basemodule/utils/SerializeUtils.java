/*
 * Turns Serializable objects and lists into Base64 text through Java object serialization, and
 * turns the text back. The serialize methods write the object graph to a byte array and
 * Base64-encode it; the deserialize methods reverse those steps and return null when a class in
 * the stream cannot be found.
 */
package com.meltenex.basemodule.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 序列化工具
 */
public class SerializeUtils {

    /**
     *  序列化一个对象为字符串
     */
    public static String serialize(Object object) throws IOException {
        // A null object yields "", which deserialize does not turn back into null: no bytes decode
        // from it, so ObjectInputStream fails with an IOException while reading the stream header.
        if (object == null) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        String serStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        oos.close();
        return serStr;
    }

    /**
     * 将字符串反序列化为对象
     */
    public static Object deserialize(String str) throws IOException {
        byte[] mobileBytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);

        Object object = null;
        try {
            // A ClassNotFoundException is printed and swallowed, so the caller sees null; other
            // stream errors reach the caller as IOException.
            object = ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 将列表序列化为字符串
     * @param wrappers  源列表
     */
    public static <T> String serializeList(List<T> wrappers) throws IOException {
        // Unlike serialize, a null list gets no special case; it is written as a serialized null
        // and reads back as null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(wrappers);
        String serStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        oos.close();
        return serStr;
    }

    /**
     * 将字符串反序列化为列表
     */
    public static <T> List<T> deserializeList(String str) throws IOException {
        byte[] mobileBytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);

        List<T> list = null;
        try {
            // This cast is unchecked, so a wrong T fails only later, when elements are used.
            list = (List<T>) ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }
}
