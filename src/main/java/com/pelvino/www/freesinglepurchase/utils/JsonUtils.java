package com.pelvino.www.freesinglepurchase.utils;

import com.google.gson.Gson;

/**
 * JSON text to a bean (Gson, field names = JSON keys).
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> cls) {
        // Creates a new Gson on each call. Null or empty text gives null; malformed text throws
        // JsonSyntaxException.
        return new Gson().fromJson(json, cls);
    }
}
