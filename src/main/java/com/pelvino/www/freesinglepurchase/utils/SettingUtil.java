/*
 * Static accessors that keep the last location fix, address parts, a token and a location string
 * in preferences through SPUtils. Every value is saved as a string under a fixed key. Text getters
 * return an empty string when a key is absent. The numeric getters parse the stored string back,
 * and latitude and longitude fall back to 0 when it is absent or unparsable. LocationManager
 * writes each fix here and reads the coordinates back as its fallback, taking 0,0 to mean that no
 * fix is stored.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.content.Context;

/**
 * Desc: 账户信息设置的工具类
 */
public class SettingUtil {

    /**
     * Key for the free-form location string, kept apart from the coordinate keys below.
     */
    private static final String SP_LOCATION = "icon_locate";

    private static final String PREFS_CITY_LAT = "prefs_city_lat";// 上次定位的纬度
    private static final String PREFS_CITY_LNG = "prefs_city_lng";// 上次定位的经度
    private static final String PERFS_RADIUS = "perfs_radius";//定位半径
    private static final String PREFS_CITY = "perfs_city";  //城市
    private static final String PREFS_PROVICE = "perfs_provice"; //省份
    private static final String TOKEN = "token";
    private static final String ADDRESS = "address";
    private static final String AREA = "area";

    public static void setLocation(Context context, String location) {
        SPUtils.saveString(context, SP_LOCATION, location);
    }

    public static String getLocation(Context context) {
        return SPUtils.getString(context, SP_LOCATION, "");
    }

    /**
     * 返回上次定位的纬度
     *
     * @param context
     * @return
     */

    public static double getCityLat(Context context) {
        // Example: a stored "31.2" parses to 31.2. An absent key gives "" and leaves 0, and text
        // such as "abc" is caught and also gives 0.
        double l = 0;
        try {
            String sp_lat = SPUtils.getString(context, PREFS_CITY_LAT, "");
            if (!"".equals(sp_lat)) {
                l = Double.parseDouble(sp_lat);
            }
        } catch (NumberFormatException e) {
            l = 0;
        }
        return l;
    }

    /**
     * String.valueOf writes the full double text, so getCityLat parses back the same value.
     */
    public static void setCityLat(Context context, double cityIat) {
        SPUtils.saveString(context, PREFS_CITY_LAT, String.valueOf(cityIat));
    }


    /**
     * 获取上次定位的经度
     *
     * @param context
     * @return
     */
    public static double getCityLon(Context context) {
        // Same rules as getCityLat: an absent or unparsable value yields 0.
        double l = 0;
        try {
            String sp_lon = SPUtils.getString(context, PREFS_CITY_LNG, "");
            if (!"".equals(sp_lon)) {
                l = Double.parseDouble(sp_lon);
            }
        } catch (NumberFormatException e) {
            l = 0;
        }
        return l;
    }

    public static void setCityLon(Context context, double lon) {
        SPUtils.saveString(context, PREFS_CITY_LNG, String.valueOf(lon));
    }

    /**
     * 设置城市地址
     *
     * @param context
     */
    public static void setCityAddress(Context context, String city) {
        SPUtils.saveString(context, PREFS_CITY, city);
    }

    public static String getCityAddress(Context context) {
        return SPUtils.getString(context, PREFS_CITY, "");
    }

    /**
     * 设置省份地址
     *
     * @param context
     */

    public static void setProvinceAddress(Context context, String province) {
        SPUtils.saveString(context, PREFS_PROVICE, province);
    }

    public static String getPrvinceAddress(Context context) {
        return SPUtils.getString(context, PREFS_PROVICE, "");
    }

    /**
     * 设置定位半径
     */
    public static void setRadius(Context context, float radius) {
        // Stored as text; getRadius parses it back and returns 0 when nothing was saved.
        SPUtils.saveString(context, PERFS_RADIUS, String.valueOf(radius));
    }

    public static float getRadius(Context context) {
        String strRadius = SPUtils.getString(context, PERFS_RADIUS, "");
        return "".equals(strRadius) ? 0F : Float.parseFloat(strRadius);
    }

    /**
     * 保存token
     */
    public static void saveToken(Context context, String token) {
        SPUtils.saveString(context, TOKEN, token);
    }

    /**
     * 获取token
     *
     * @param context
     */
    public static String getToken(Context context) {
        // Yields "" when no token has been saved.
        String token = SPUtils.getString(context, TOKEN, "");
        if ("".equals(token)) {
            token = "";
        }
        return token;
    }

    /**
     * 设置详细地址
     */
    public static void setAddress(Context context, String addrStr) {
        // LocationManager stores the fix's full address string here and its district under AREA.
        SPUtils.saveString(context, ADDRESS, addrStr);
    }

    public static String getAddress(Context context) {
        return SPUtils.getString(context, ADDRESS, "");
    }

    public static void setArea(Context context, String area) {
        SPUtils.saveString(context, AREA, area);
    }

    public static String getArea(Context applicationContext) {
        return SPUtils.getString(applicationContext, AREA, "");
    }
}
