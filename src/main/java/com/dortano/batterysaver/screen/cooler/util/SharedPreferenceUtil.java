package com.dortano.batterysaver.screen.cooler.util;

import android.content.Context;

import com.dortano.batterysaver.screen.junkclean.preference.PurchasePreference;

/**
 * The cooler's stored state. context is set by App before any screen uses it.
 */
public class SharedPreferenceUtil {
    public static Context context;

    private static final String PREF_NAME = "cooler_pref";
    private static final String KEY_COOL_TIME = "cool_time";

    public static long getCoolTime(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_COOL_TIME, 0);
    }

    public static void setCoolTime(Context context, long time) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_COOL_TIME, time).apply();
    }

    /**
     * True unless the app has been purchased, so ads are shown.
     */
    public static boolean isExpired() {
        return !PurchasePreference.getInstance(context).getPurchase();
    }
}
