package com.dortano.batterysaver.screen.batusage.util;

import android.content.Context;

/**
 * The context the battery-usage classes read their system services and databases through. App
 * sets it before anything else runs.
 */
public class BatUsagePreference {
    private static Context context;

    public static void init(Context context) {
        BatUsagePreference.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
