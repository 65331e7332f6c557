/*
 * Each start posts one delayed task to the main looper and returns. When the task runs, it shows a
 * long toast naming the app and calls stopSelf with that start's id. The service then stops only
 * if no later start has come in, so a newer start's pending toast is not cut off.
 */
package com.dortano.batterysaver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.dortano.batterylover.R;

/**
 * Started 5000 ms before the accessibility settings open: shows how to switch this app's service
 * on there as that screen opens, then stops.
 */
public class AccessibilityGuideService extends Service {
    /**
     * Delay before the toast, matching the time given for the settings screen to open.
     */
    private static final long SETTINGS_OPEN_DELAY_MILLIS = 5000;

    public static Intent newInstance(Context context) {
        return new Intent(context, AccessibilityGuideService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AccessibilityGuideService.this,
                        getString(R.string.accessibility_guide, getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                stopSelf(startId);
            }
        }, SETTINGS_OPEN_DELAY_MILLIS);
        // Not sticky: if the process is killed before the toast, the service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
