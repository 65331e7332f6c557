package com.dortano.batterysaver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.dortano.batterylover.R;

/**
 * Started before the accessibility settings open: shows how to switch this app's service on
 * there, then stops.
 */
public class AccessibilityGuideService extends Service {
    public static Intent newInstance(Context context) {
        return new Intent(context, AccessibilityGuideService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, getString(R.string.accessibility_guide, getString(R.string.app_name)), Toast.LENGTH_LONG).show();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
