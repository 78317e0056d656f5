/*
 * Offers lenient value helpers; most wrap their work in try/catch, print the stack trace and
 * return a fallback of "", null or 0 in place of throwing. The text "null" counts as empty, so
 * nullToEmpty turns it into "".
 */
package com.meltenex.graborder.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
* Description: Value processing tools
*/
public class ValueUtils {

    public static boolean isEmpty(String value) {
        // The text "null" counts as empty along with null and ""; whitespace such as " " does not.
        return null == value || "".equals(value) || "null".equals(value);
    }

    public static String nullToEmpty(String value) {
        try {
            if (ValueUtils.isEmpty(value)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static JSONObject parseJsonObject(String json) {
        // Returns null when json is null or not a parseable object, so callers must check the
        // result.
        JSONObject resJson = null;
        try {
            resJson = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resJson;
    }

    public static int getJsonInt(JSONObject obj, String key) {
        int result = 0;
        try {
            // optInt gives 0 for a missing or non-numeric key, and a null obj is caught to 0, so
            // neither can be told from a real 0.
            result = obj.optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getJsonString(JSONObject obj, String key) {
        String result = null;
        try {
            // optString gives "" for a missing key; null comes back only when obj is null.
            result = obj.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getResString(Context context, int resId) {
        String title = "";
        try {
            title = context.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    public static boolean isInteger(String str) {
        // Optional sign then any digits, so "", "+" and "-" match and length is unlimited; a null
        // str throws NullPointerException.
        String regex = "^[-\\+]?[\\d]*$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(str).matches();
    }

    public static double parseDouble(String str) {
        double result = 0.0;
        try {
            result = Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int parseInt(String str) {
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long parseLong(String str) {
        long result = 0;
        // Null or "" skips parsing and returns 0 with no stack trace; other bad text or a value
        // beyond long range is caught and also gives 0.
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Long.parseLong(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
