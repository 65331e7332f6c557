/*
 * Stand-in for the crashx crash-screen library (com.developer.crashx), which no registry here
 * serves: only what this project uses. See README.
 */
package com.developer.crashx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.developer.crashx.config.CrashConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installs the handler that opens the error activity on an uncaught exception, and reads what it
 * passed from the error activity's intent.
 */
public class CrashActivity {
    private static final String EXTRA_STACK_TRACE = "com.developer.crashx.EXTRA_STACK_TRACE";
    private static final String EXTRA_CONFIG = "com.developer.crashx.EXTRA_CONFIG";

    /**
     * From now on an uncaught exception on any thread opens config's error activity in a new task
     * with the stack trace, and ends the crashed process.
     */
    public static void install(final Context context, final CrashConfig config) {
        final Context appContext = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter stackTrace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(stackTrace));
                Intent intent = new Intent(appContext, config.getErrorActivityClass());
                intent.putExtra(EXTRA_STACK_TRACE, stackTrace.toString());
                intent.putExtra(EXTRA_CONFIG, config);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                appContext.startActivity(intent);
                Process.killProcess(Process.myPid());
            }
        });
    }

    public static String getStackTraceFromIntent(Intent intent) {
        return intent.getStringExtra(EXTRA_STACK_TRACE);
    }

    public static CrashConfig getConfigFromIntent(Intent intent) {
        return (CrashConfig) intent.getSerializableExtra(EXTRA_CONFIG);
    }

    /**
     * Ends the task of the error screen.
     */
    public static void closeApplication(Activity activity, CrashConfig config) {
        activity.finishAffinity();
    }

    /**
     * Opens the restart activity in a fresh task and ends the error screen's one.
     */
    public static void restartApplication(Activity activity, CrashConfig config) {
        Intent intent = new Intent(activity, config.getRestartActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finishAffinity();
    }
}
