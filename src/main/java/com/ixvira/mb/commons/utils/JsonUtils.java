/*
 * Converts between JSON text and objects through the Gson held by ApiClient. Every failure becomes
 * a null or empty result instead of an exception.
 */
package com.ixvira.mb.commons.utils;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Type;

import com.ixvira.mb.commons.http.ApiClient;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return ApiClient.getInstance().gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        T result = null;
        // Null or empty text skips Gson and returns null. Errors are logged here, while the Class
        // overload prints the stack trace.
        if (!TextUtils.isEmpty(json)) {
            try {
                result = ApiClient.getInstance().gson.fromJson(json, typeOfT);
            } catch (Exception e) {
                Log.e("JSON ERROR", ThrowableFormatter.format(e));
            }
        }
        return result;
    }

    public static String toJson(Object src) {
        try {
            // Returns an empty string, never null, for a null source or a failed conversion.
            return src == null ? "" : ApiClient.getInstance().gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
