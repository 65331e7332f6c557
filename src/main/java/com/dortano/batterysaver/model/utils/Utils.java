package com.dortano.batterysaver.model.utils;

import android.content.Context;

import com.dortano.batterysaver.model.entity.ModeEntity;

/**
 * Conversions between stored values and mode steps, and the battery minutes a setting change
 * gains. The minutes are those BatteryCalc counts for the same settings.
 */
public class Utils {
    private static final int WIFI_OFF_PLUS_MINUTES = 36;
    private static final int BLUETOOTH_OFF_PLUS_MINUTES = 22;
    private static final int AUTO_SYNC_OFF_PLUS_MINUTES = 44;

    /**
     * Null and 0 are false, anything else true.
     */
    public static boolean intToBoolean(Integer value) {
        return value != null && value != 0;
    }

    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * A manual percent goes to the nearest step: below 30 is 10%, below 65 is 50%, below 90 is 80%
     * and the rest 100%.
     */
    public static ModeEntity.Brightness getBrightnessType(boolean autoEnabled, int percent) {
        if (autoEnabled) {
            return ModeEntity.Brightness.AUTO;
        } else if (percent < 30) {
            return ModeEntity.Brightness.PERCENT_10;
        } else if (percent < 65) {
            return ModeEntity.Brightness.PERCENT_50;
        } else if (percent < 90) {
            return ModeEntity.Brightness.PERCENT_80;
        }
        return ModeEntity.Brightness.PERCENT_100;
    }

    /**
     * A timeout goes to the first step that is at least as long; anything over 10 minutes is 30
     * minutes.
     */
    public static ModeEntity.ScreenLock getScreenLockType(int timeoutMillis) {
        for (ModeEntity.ScreenLock screenLock : ModeEntity.ScreenLock.values()) {
            if (timeoutMillis <= screenLock.getValue()) {
                return screenLock;
            }
        }
        return ModeEntity.ScreenLock.MIN_30;
    }

    /**
     * Minutes gained by going from the current brightness to the given one; 0 when it gains none.
     */
    public static int getBrightnessPlusTime(Context context, ModeEntity.Brightness brightness) {
        ModeEntity.Brightness current = getBrightnessType(DeviceSetting.getBrightnessAutoEnabled(context),
                DeviceSetting.getBrightnessPersent(context));
        return Math.max(0, brightness.getPlusMinutes() - current.getPlusMinutes());
    }

    public static int getScreenLockPlusTime(Context context, ModeEntity.ScreenLock screenLock) {
        ModeEntity.ScreenLock current = getScreenLockType(DeviceSetting.getScreenTimeout(context));
        return Math.max(0, screenLock.getPlusMinutes() - current.getPlusMinutes());
    }

    /**
     * Minutes gained by setting wifi to enabled: only switching it off gains time.
     */
    public static int getWifiPlusTime(Context context, boolean enabled) {
        return !enabled && DeviceSetting.getWifiEnabled(context) ? WIFI_OFF_PLUS_MINUTES : 0;
    }

    public static int getBlutoothPlusTime(Context context, boolean enabled) {
        return !enabled && DeviceSetting.getBluetoothEnabled(context) ? BLUETOOTH_OFF_PLUS_MINUTES : 0;
    }

    public static int getAutoSyncPlusTime(Context context, boolean enabled) {
        return !enabled && DeviceSetting.getAsyncAutomaticallyEnabled(context) ? AUTO_SYNC_OFF_PLUS_MINUTES : 0;
    }
}
