/*
 * Holds a static flag, set once at class load, that is true only when the device's SDK level is
 * below Android 11.
 */
package com.c3733.real.core.util;

import android.os.Build;

public final class CompatFlags {

    /**
     * 系统版本低于 Android 11（R）时为 true
     */
    public static boolean beforeAndroid11 = true;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            beforeAndroid11 = false;
        }
    }

}
