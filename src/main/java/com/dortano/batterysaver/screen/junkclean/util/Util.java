/*
 * Asks AppOpsManager for the usage-stats op under this app's own uid and package; any mode other
 * than MODE_ALLOWED, MODE_DEFAULT included, counts as no access.
 */
package com.dortano.batterysaver.screen.junkclean.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class Util {
    /**
     * True when the user has given this app usage access.
     */
    public static boolean hasUsagePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
