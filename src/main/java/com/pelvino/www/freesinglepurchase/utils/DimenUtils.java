/*
 * Returns the current display width in pixels, taken from the context's resource display metrics.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.content.Context;

/**
 * Screen dimensions.
 */
public class DimenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
