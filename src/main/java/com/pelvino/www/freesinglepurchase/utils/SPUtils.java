/*
 * Wraps a single private SharedPreferences file, named by FILE_NAME, to read and write strings and
 * booleans and to store a serialized object as Base64 text under a key. Each call looks the file
 * up again through sp. Every write goes through apply, so the value is visible in memory at once
 * and is written to disk in the background.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    /**
     * Every getter and setter goes through here, so all keys live in the same file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply returns before the disk write, but a getString made right after still sees the new
        // value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    /**
     * Saves a Serializable object as Base64 text; null removes the entry.
     */
    public static void saveObject(Context context, Object object, String key) {
        // Removing the key, rather than storing a marker, means a later getString for it returns
        // the caller's default.
        if (object == null) {
            sp(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // When the object graph holds a non-Serializable type this throws
            // NotSerializableException, an IOException. The catch only prints it, so nothing is
            // stored and any older value stays.
            oos.writeObject(object);
            oos.close();
            // The bytes are stored through saveString, so the entry is an ordinary string under
            // the same key.
            saveString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
