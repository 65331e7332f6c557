/*
 * Every start rebuilds the notification and posts it through startForeground. It then carries out
 * the optional Command from the intent and posts the notification again under the same id, so the
 * icons show the new wifi and torch state. torchOn is the only record of the torch state the
 * service keeps. The notification channel comes from NotificationRemainWidgetService.
 */
package com.dortano.batterysaver.service;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.activity.OptimizeCleanActivity;
import com.dortano.batterysaver.activity.RequestCameraPermissionActivity;
import com.dortano.batterysaver.model.utils.DeviceSetting;

/**
 * Foreground service behind an ongoing notification with function buttons: wifi, flashlight and
 * optimize. The wifi and flashlight buttons start this service again with their Command.
 */
public class NotificationFunctionWidgetService extends Service {
    /**
     * Differs from the remain notification's 7001, so both notifications can show at once.
     */
    public static final int NOTIFICATION_ID = 7002;
    private static final String KEY_COMMAND = "key_command";

    /**
     * Each ordinal is used as its button's PendingIntent request code, which keeps the two service
     * intents apart.
     */
    public enum Command {
        WIFI_TOGGLE,
        FLASHLIGHT_TOGGLE,
    }

    /**
     * Starts false and is never read back from the camera, so it holds only what this instance has
     * set.
     */
    private boolean torchOn;

    public static Intent newInstance(Context context) {
        return new Intent(context, NotificationFunctionWidgetService.class);
    }

    public static Intent newInstance(Context context, Command command) {
        Intent intent = newInstance(context);
        intent.putExtra(KEY_COMMAND, command);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        // A sticky restart passes a null intent, which gives no command.
        Command command = intent == null ? null : (Command) intent.getSerializableExtra(KEY_COMMAND);
        if (command == Command.WIFI_TOGGLE) {
            // Sets wifi to the opposite of its current state.
            DeviceSetting.setWifiEnabled(DeviceSetting.newTaskContext(this), !DeviceSetting.getWifiEnabled(this));
        } else if (command == Command.FLASHLIGHT_TOGGLE) {
            toggleFlashlight();
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Without the camera permission the permission screen opens instead; it toggles again once
     * granted.
     */
    private void toggleFlashlight() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            startActivity(RequestCameraPermissionActivity.newInstance(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraManager.setTorchMode(cameraId, !torchOn);
                    // Flipped only after setTorchMode returns without throwing.
                    torchOn = !torchOn;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request code is the ordinal (0 for wifi, 1 for flashlight). FLAG_UPDATE_CURRENT
     * refreshes the extras of an existing matching intent.
     */
    private PendingIntent getCommandIntent(Command command) {
        return PendingIntent.getService(this, command.ordinal(), newInstance(this, command),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private android.app.Notification buildNotification() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_notification_widget_function);
        // Icons are taken from the current wifi state and from torchOn.
        remoteViews.setImageViewResource(R.id.button_wifi, DeviceSetting.getWifiEnabled(this)
                ? R.drawable.ic_baseline_wifi_24 : R.drawable.ic_baseline_wifi_off_24);
        remoteViews.setImageViewResource(R.id.button_flashlight, torchOn
                ? R.drawable.btn_flashlight_on : R.drawable.btn_flashlight_off);
        remoteViews.setOnClickPendingIntent(R.id.button_wifi, getCommandIntent(Command.WIFI_TOGGLE));
        remoteViews.setOnClickPendingIntent(R.id.button_flashlight, getCommandIntent(Command.FLASHLIGHT_TOGGLE));
        Intent optimizeIntent = OptimizeCleanActivity.newInstance(this, "NotificationFunctionWidgetService");
        // Request code 7002 keeps this activity intent apart from the remain notification's, which
        // uses 7001.
        remoteViews.setOnClickPendingIntent(R.id.button_optimize, PendingIntent.getActivity(this, NOTIFICATION_ID,
                optimizeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

        // From Android 8 on, the channel must exist before posting. Creating an existing channel
        // again adds no second channel.
        NotificationRemainWidgetService.createChannel(this);
        return new NotificationCompat.Builder(this, NotificationRemainWidgetService.CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notification_batterypercentage_small)
                .setCustomContentView(remoteViews)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }
}
