/*
 * Converts objects to and from JSON through one shared Gson instance.
 */
package com.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtil {

    /**
     * Gson is thread-safe, so one instance serves every call.
     */
    private static Gson mGson = new Gson();

    public static String toJson(Object object) {
        return mGson.toJson(object);
    }

    /**
     * Gson returns null for a null or empty JSON string.
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return mGson.fromJson(json, cls);
    }

    /**
     * For generic types such as lists: new TypeToken<List<Item>>() {}.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return mGson.fromJson(json, typeToken.getType());
    }
}
