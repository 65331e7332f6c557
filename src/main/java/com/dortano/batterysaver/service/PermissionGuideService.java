/*
 * Shows a long toast naming the app with the write-settings guide, then at once stops with this
 * start's id; the toast stays up after the service has stopped.
 */
package com.dortano.batterysaver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.dortano.batterylover.R;

/**
 * Started as the write-settings screen opens: shows how to grant the permission there, then stops.
 */
public class PermissionGuideService extends Service {
    public static Intent newInstance(Context context) {
        return new Intent(context, PermissionGuideService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, getString(R.string.permission_guide, getString(R.string.app_name)), Toast.LENGTH_LONG).show();
        // Stops only if this is the latest start; a newer start keeps the service running.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
