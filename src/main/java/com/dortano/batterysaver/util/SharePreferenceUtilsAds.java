package com.dortano.batterysaver.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ads flag in preferences.
 */
public class SharePreferenceUtilsAds {
    private static SharePreferenceUtilsAds instance;
    private final SharedPreferences pref;

    private SharePreferenceUtilsAds(Context context) {
        pref = context.getSharedPreferences("ads_pref", Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferenceUtilsAds getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferenceUtilsAds(context.getApplicationContext());
        }
        return instance;
    }

    public void setFlagAds(boolean flag) {
        pref.edit().putBoolean("flag_ads", flag).apply();
    }
}
