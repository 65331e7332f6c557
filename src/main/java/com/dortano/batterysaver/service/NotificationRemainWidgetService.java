/*
 * Registers for the sticky battery broadcast in onCreate; each broadcast calls showNotification.
 * That method refreshes the battery fields on App, works out the remaining time through
 * BatteryCalc and posts the notification under 7001. createChannel is package-private and shared
 * with NotificationFunctionWidgetService, which posts into the same channel. onDestroy unregisters
 * and removes the notification.
 */
package com.dortano.batterysaver.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.App;
import com.dortano.batterysaver.activity.OptimizeCleanActivity;
import com.dortano.batterysaver.model.utils.BatteryCalc;

/**
 * Keeps an ongoing notification with the battery percent and the remaining time, updated on every
 * battery change. Tapping it opens the optimize screen.
 */
public class NotificationRemainWidgetService extends Service {
    public static final int NOTIFICATION_ID = 7001;
    /**
     * Shared with NotificationFunctionWidgetService through createChannel.
     */
    static final String CHANNEL_ID = "channel-widget";

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNotification();
        }
    };

    public static Intent newInstance(Context context) {
        return new Intent(context, NotificationRemainWidgetService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The battery broadcast is sticky, so the notification is posted at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: after the process is killed the service restarts, and onCreate registers the
        // receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no later broadcast can post the notification again after the
        // cancel.
        unregisterReceiver(batteryReceiver);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Below Android 8 there are no channels, so nothing is created. Low importance keeps the
     * updates silent.
     */
    static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_widget_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    private void showNotification() {
        App app = App.getInstance(this);
        // Must run before the app fields below are read, or they would hold the previous values.
        app.refreshBatteryInfo();
        String percent = getString(R.string.widget_percent, app.percent);
        Integer[] time = BatteryCalc.getRemainTime(this, app.status, app.plugged, app.level, app.scale);
        // The two values from getRemainTime are formatted by widget_format_time.
        String remain = String.format(getString(R.string.widget_format_time), time[0], time[1]);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_notification_widget_remain);
        remoteViews.setTextViewText(R.id.text_battery_percent, percent);
        remoteViews.setTextViewText(R.id.text_remain_time, remain);

        Intent intent = OptimizeCleanActivity.newInstance(this, "NotificationRemainWidgetService");
        // Request code 7001 keeps this intent apart from the function notification's 7002.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        createChannel(this);
        // setOnlyAlertOnce stops the frequent battery updates from alerting the user again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notification_batterypercentage_small)
                .setContentTitle(percent)
                .setContentText(remain)
                .setCustomContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }
}
