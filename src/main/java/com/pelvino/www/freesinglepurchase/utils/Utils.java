/*
 * Static helpers that draw on the application context from BaseAppUtil or on a passed Context:
 * short toasts, the version name and code from the app's own PackageInfo, a device identifier, a
 * package-installed check and a phone-number format check. Lookup failures are caught and replaced
 * by fallbacks: "" and 0 for the version, false for the installed check, and ANDROID_ID for the
 * device id.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts, the app's version, the device id, installed-app and phone-number checks.
 */
public class Utils {

    public static void showToast(String msg) {
        // Uses the application context, so it can be called without an Activity at hand.
        Toast.makeText(BaseAppUtil.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up this app's own package with flags 0, so only basic fields such as the version are
     * filled in.
     */
    private static PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        Context context = BaseAppUtil.getAppContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * The manifest's versionName.
     */
    public static String getVersion() {
        try {
            return packageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The manifest's versionCode.
     */
    public static int getVersionCode() {
        try {
            return packageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The IMEI where the system gives it out, otherwise ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws SecurityException. The exception is
            // caught so the ANDROID_ID fallback below still runs.
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // An empty string falls through to ANDROID_ID just as null does.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static boolean isInstalledApp(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean checkMobilePhoneNumber(String number) {
        // For example, "13812345678" passes: it starts with 1, its second digit is 3, and nine
        // more digits follow. "12812345678" fails on the second digit, and a 10- or 12-digit
        // string fails on length. Null returns false without running the regex.
        return number != null && number.matches("^1[3-9]\\d{9}$");
    }
}
