/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
 * only the members this project calls. See README.
 */
package com.github.mikephil.charting.utils;

import android.os.Build;

public class Utils {
    public static final double DOUBLE_EPSILON = Double.MIN_VALUE;

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
