/*
 * Static helpers that show Android toasts through the application context from BaseAppUtil, so
 * callers need no Context of their own. The short, long and user-defined variants build a new
 * Toast on every call, from either text or a string resource id. showToast instead keeps one
 * shared Toast and only swaps its text before showing it again.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.widget.Toast;

/**
 * @类的功能描述:对Toast的简单封装
 */
public class ToastUtils {
    /**
     * 为了复用，可以将Toast定义为成员变量。
     */
    private static Toast toast = null;

    /**
     * Throws so that the class is used only through its static methods.
     */
    public ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 使用系统的Toast
     *
     * @param msg
     */
    public static void showToastShort(CharSequence msg) {
        Toast.makeText(BaseAppUtil.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 使用系统的Toast
     *
     * @param resId 资源id
     */
    public static void showToastShort(int resId) {
        Toast.makeText(BaseAppUtil.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 使用系统的Toast
     *
     * @param msg
     */
    public static void showToastLong(CharSequence msg) {
        Toast.makeText(BaseAppUtil.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 使用系统的Toast
     *
     * @param resId 资源id
     */
    public static void showToastLong(int resId) {
        Toast.makeText(BaseAppUtil.getAppContext(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 使用系统的Toast
     *
     * @param msg
     * @param duration 可以灵活使用使用Toast.LENGTH_LONG或Toast.LENGTH_SHORT，也可以使用数值
     */
    public static void showToastUserDefined(CharSequence msg, int duration) {
        Toast.makeText(BaseAppUtil.getAppContext(), msg, duration).show();
    }

    /**
     * 使用系统的Toast
     *
     * @param resId    资源id
     * @param duration 可以灵活使用使用Toast.LENGTH_LONG或Toast.LENGTH_SHORT，也可以使用数值
     */
    public static void showToastUserDefined(int resId, int duration) {
        Toast.makeText(BaseAppUtil.getAppContext(), resId, duration).show();
    }

    public static void showToast(String msg) {
        // Created on first use; later calls only replace the text of the same Toast before show.
        if (toast == null) {
            toast = Toast.makeText(BaseAppUtil.getAppContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
