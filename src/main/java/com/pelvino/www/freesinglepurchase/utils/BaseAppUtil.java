/*
 * Keeps one application context in a static field: init stores it and getAppContext returns it,
 * null until init has run.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.content.Context;

/**
 * Holds the application context, set by MyApplication.onCreate.
 */
public class BaseAppUtil {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
