/*
 * Turns a ModeEntity into device settings through DeviceSetting, and builds the deep sleep,
 * balanced and default modes from fixed values, with names and descriptions from string resources.
 * applyMode reads the mode's sound on every call, and its brightness and timeout when write access
 * is granted, so those fields must be set. The built-in modes set every field through createMode.
 */
package com.dortano.batterysaver.model.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.model.entity.ModeEntity;

/**
 * Applies modes and builds the three built-in ones. The built-ins have negative ids, which no row
 * of the mode table takes.
 */
public class ModeUtil {
    /**
     * Distinct negative ids, -1 to -3, one per built-in mode.
     */
    public static final int DEEP_SLEEP_MODE_ID = -1;
    public static final int BALANCED_MODE_ID = -2;
    public static final int DEFAULT_MODE_ID = -3;

    /**
     * Brightness, timeout and haptic feedback are written only with write-settings access; wifi and
     * bluetooth are switched only when they differ from the mode. Outside an Activity, which could
     * not ask for it, bluetooth is switched only with BLUETOOTH_CONNECT granted.
     */
    public static void applyMode(Context context, ModeEntity mode) {
        if (Settings.System.canWrite(context)) {
            // AUTO only turns automatic brightness on. Its 50% level is not written, so the manual
            // level stays as it was.
            if (mode.getScreenBrightness() == ModeEntity.Brightness.AUTO) {
                DeviceSetting.setBrightnessAutoEnabled(context, true);
            } else {
                // Automatic brightness goes off before the percent is written, so the written
                // level is the one in effect; PERCENT_10 writes 10.
                DeviceSetting.setBrightnessAutoEnabled(context, false);
                DeviceSetting.setBrightnessPersent(context, mode.getScreenBrightness().getPercent());
            }
            // The ScreenLock value is already in milliseconds; for example, SEC_30 writes 30000.
            DeviceSetting.setScreenTimeout(context, mode.getScreenLock().getValue());
            DeviceSetting.setHapticFeedbackEnabled(context, mode.isHapticFeedback());
        }
        // Sound, wifi, bluetooth and auto sync sit outside the canWrite check and are applied even
        // without write-settings access.
        DeviceSetting.setSoundMode(context, mode.getSound().getId());
        if (DeviceSetting.getWifiEnabled(context) != mode.isWifi()) {
            // Applied from a service too, so the wifi panel may need a new task.
            DeviceSetting.setWifiEnabled(DeviceSetting.newTaskContext(context), mode.isWifi());
        }
        // Before Android S the grant is not checked, since BLUETOOTH_CONNECT only exists from S
        // on. A service on a later version without the grant leaves bluetooth unchanged.
        if (DeviceSetting.getBluetoothEnabled(context) != mode.isBluetooth()
                && (context instanceof Activity || Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED)) {
            DeviceSetting.setBluetoothEnabled(context, mode.isBluetooth());
        }
        // Auto sync is written on every call, with no comparison against its current state.
        DeviceSetting.setAsyncAutomaticallyEnabled(context, mode.isAutoSync());
    }

    public static ModeEntity createDeepSleepMode(Context context) {
        return createMode(context, DEEP_SLEEP_MODE_ID, R.string.mode_deep_sleep_name, R.string.mode_deep_sleep_description,
                ModeEntity.Brightness.PERCENT_10, ModeEntity.ScreenLock.SEC_15, ModeEntity.SoundMode.VIBRATE,
                false, false, false, false);
    }

    public static ModeEntity createBalancedMode(Context context) {
        return createMode(context, BALANCED_MODE_ID, R.string.mode_balanced_name, R.string.mode_balanced_description,
                ModeEntity.Brightness.PERCENT_50, ModeEntity.ScreenLock.SEC_30, ModeEntity.SoundMode.NORMAL,
                true, false, true, false);
    }

    public static ModeEntity createDefaultMode(Context context) {
        return createMode(context, DEFAULT_MODE_ID, R.string.mode_default_name, R.string.mode_default_description,
                ModeEntity.Brightness.AUTO, ModeEntity.ScreenLock.MIN_01, ModeEntity.SoundMode.NORMAL,
                true, true, true, true);
    }

    private static ModeEntity createMode(Context context, int id, int nameId, int descriptionId,
                                         ModeEntity.Brightness brightness, ModeEntity.ScreenLock screenLock,
                                         ModeEntity.SoundMode sound, boolean wifi, boolean bluetooth,
                                         boolean autoSync, boolean hapticFeedback) {
        // Passing false leaves the constructor's defaults unset, and every field is set below, so
        // a built-in mode takes nothing from them.
        ModeEntity mode = new ModeEntity(false);
        mode.setId(id);
        // The name and description are resolved in the context's locale at creation, so an entity
        // built before a language change keeps its old text.
        mode.setName(context.getString(nameId));
        mode.setDescription(context.getString(descriptionId));
        mode.setScreenBrightness(brightness);
        mode.setScreenLock(screenLock);
        mode.setSound(sound);
        mode.setWifi(wifi);
        mode.setBluetooth(bluetooth);
        mode.setAutoSync(autoSync);
        mode.setHapticFeedback(hapticFeedback);
        return mode;
    }
}
