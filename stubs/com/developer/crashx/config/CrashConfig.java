/*
 * Stand-in for the crashx crash-screen library (com.developer.crashx), which no registry here
 * serves: only what this project uses. See README.
 */
package com.developer.crashx.config;

import android.app.Activity;

import java.io.Serializable;

/**
 * Which activity shows a crash and which one a restart opens. It travels to the error activity as
 * an intent extra.
 */
public class CrashConfig implements Serializable {
    private final Class<? extends Activity> errorActivityClass;
    private final Class<? extends Activity> restartActivityClass;

    /**
     * A null restart activity leaves the error screen with a close button only.
     */
    public CrashConfig(Class<? extends Activity> errorActivityClass, Class<? extends Activity> restartActivityClass) {
        this.errorActivityClass = errorActivityClass;
        this.restartActivityClass = restartActivityClass;
    }

    public Class<? extends Activity> getErrorActivityClass() {
        return errorActivityClass;
    }

    public Class<? extends Activity> getRestartActivityClass() {
        return restartActivityClass;
    }

    public boolean isShowRestartButton() {
        return restartActivityClass != null;
    }
}
