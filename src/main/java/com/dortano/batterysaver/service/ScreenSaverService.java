package com.dortano.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.App;

/**
 * Runs while the screen saver is enabled: when power is connected it shows the charging screen
 * over other apps, if it may draw over them, and removes it on disconnect or a tap.
 */
public class ScreenSaverService extends Service {
    private View screenSaverView;

    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                showScreenSaver();
            } else {
                hideScreenSaver();
            }
        }
    };

    public static Intent newInstance(Context context) {
        return new Intent(context, ScreenSaverService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(powerReceiver);
        hideScreenSaver();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showScreenSaver() {
        if (screenSaverView != null || !Settings.canDrawOverlays(this)) {
            return;
        }
        App app = App.getInstance(this);
        app.refreshBatteryInfo();
        screenSaverView = LayoutInflater.from(this).inflate(R.layout.activity_screen_saver, null);
        ((TextView) screenSaverView.findViewById(R.id.text_battery_percent))
                .setText(getString(R.string.widget_percent, app.percent));
        ((TextView) screenSaverView.findViewById(R.id.text_charge_state)).setText(
                app.status == BatteryManager.BATTERY_STATUS_FULL ? R.string.screen_saver_full : R.string.screen_saver_charging);
        screenSaverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideScreenSaver();
            }
        });
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(screenSaverView, params);
    }

    private void hideScreenSaver() {
        if (screenSaverView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(screenSaverView);
            screenSaverView = null;
        }
    }
}
