/*
 * Stores and reads a device id string under a fixed preferences key via SPUtils, returning an
 * empty string when none has been saved.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.content.Context;

public class SettingUtils {
    public static void setDeciceId(Context context, String deviceid) {
        SPUtils.saveString(context, "deviceid", deviceid);
    }

    public static String getDeciceId(Context context) {
        return SPUtils.getString(context, "deviceid", "");
    }
}
