package com.dortano.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dortano.batterysaver.widget.BatteryAppWidget;

/**
 * Runs while a battery widget is placed and refreshes it on every battery change.
 */
public class BatteryAppWidgetService extends Service {
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new BatteryAppWidget().refreshView(context);
        }
    };

    public static Intent newInstance(Context context) {
        return new Intent(context, BatteryAppWidgetService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The battery broadcast is sticky, so the widget is refreshed at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
