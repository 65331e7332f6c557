/*
 * Shared constants: a preference file name and two preference keys, a five-minute interval
 * expressed in milliseconds, and a fixed list of eight package names.
 */
package com.dortano.batterysaver.model.constants;

import java.util.concurrent.TimeUnit;

public class DefBattery {

    public static final String PRE_NAME = "preBattery";

    /**
     * Preferences that are already saved use this exact string, so changing it would make their
     * stored values unreachable.
     */
    public static final String PRE_KEY_APP_STORE_NOTIFY = "pre_key_app_story_notify";
    public static final String PRE_KEY_KIDOU_COUNT = "pre_key_kidou_count";


    /**
     * 5 minutes expressed as 300000 ms.
     */
    public static final long TASK_KILL_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    public static final String[] DEFAULT_WHITE_LIST = {"com.android.settings", "com.android.vending", "com.google.android.gms",
            "com.android.systemui", "com.android.keyguard", "com.android.providers.security", "com.google.android.talk",
            "com.dortano.batterylover"
    };
}
