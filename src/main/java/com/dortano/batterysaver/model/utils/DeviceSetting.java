/*
 * Reads and changes device settings that affect battery use: airplane mode, location, Bluetooth,
 * auto-sync, rotation, Wi-Fi, screen timeout, brightness, mobile data, ringer mode and haptic
 * feedback. Most settings have a getter, a setter and a check*Exsit method that tells whether the
 * setting can be read. Setters write through Settings.System, a system manager or reflection, or
 * else open a system settings screen for the user. BatteryCalc reads several of the getters to
 * credit extra battery minutes. Wi-Fi and Bluetooth runtime permissions are checked, and requested
 * from an Activity context, by the is*PermissionGranted methods.
 */
package com.dortano.batterysaver.model.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public class DeviceSetting {
    /**
     * Request code the location settings screen is started with, so onActivityResult can tell its
     * return apart.
     */
    public static final int REQUEST_CODE_GPS_SETTING = 7;

    /**
     * Outside an Activity a settings screen must start in a new task. The returned context adds
     * that flag to every activity it starts.
     */
    public static Context newTaskContext(Context context) {
        return new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                // addFlags changes the passed intent itself and returns it, so the caller's intent
                // also keeps the new-task flag.
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
    }

    // 飛行機モード
    public static boolean getPlaneEnabled(Context context) {
        // The default of 0 makes a missing setting read as off.
        return (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
    }

    public static void setPlaneEnabled(Context context, boolean value) {
        // Opens the airplane mode settings screen for the user. Outside an Activity, pass a
        // context from newTaskContext.
        context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    public static boolean checkPlaneExsit(Context context) {
        try {
            // getInt without a default throws SettingNotFoundException for an absent key, which
            // becomes false. The value read is discarded.
            Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // GPS
    @SuppressWarnings("deprecation")
    public static boolean getGpsEnabled(Context context) {
        try {
            // No default is given, so a device without this key falls into the catch and reports
            // GPS as off.
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            // Only these two modes use GPS. Off and battery saving return false.
            if (mode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY || mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
        return false;
    }

    public static void setGpsEnabled(FragmentActivity activity, Fragment fragment) {
        try {
            // startActivityFromFragment delivers the result to the fragment's onActivityResult
            // with REQUEST_CODE_GPS_SETTING. Failures such as no matching activity are printed and
            // ignored.
            activity.startActivityFromFragment(fragment, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_GPS_SETTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setGpsEnabled(FragmentActivity activity) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_GPS_SETTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ブルーツース
    public static boolean getBluetoothEnabled(Context context) {
        // No adapter reads as off, which getSettingRemainTime credits as Bluetooth being off.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            return btAdapter.isEnabled();
        } else {
            return false;
        }
    }

    public static void setBluetoothEnabled(Context context, boolean value) {
        // From Android 12 the change needs BLUETOOTH_CONNECT. When it is missing, the check asks
        // for it and this call changes nothing. Below Android 12 the adapter is switched directly,
        // and without an adapter nothing happens.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // android12以上の場合確認する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (isBLUETOOThPermissionGranted(context)) {
                if (btAdapter != null) {
                    if (!value) {
                        btAdapter.disable();
                    } else {
                        btAdapter.enable();
                    }
                }
            }
            // android12未満の場合確認しない
        } else {
            if (btAdapter != null) {
                if (!value) {
                    btAdapter.disable();
                } else {
                    btAdapter.enable();
                }
            }
        }
    }

    public static boolean checkBluetoothExsit(Context context) {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            return true;
        } else {
            return false;
        }
    }

    // 自動同期
    @SuppressWarnings("deprecation")
    public static boolean getAsyncAutomaticallyEnabled(Context context) {
        // Reads the device-wide master sync switch; the context is not consulted.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static boolean checkAsyncAutomaticallyExsit(Context context) {
        return true;
    }

    @SuppressWarnings("deprecation")
    public static void setAsyncAutomaticallyEnabled(Context context, boolean value) {
        ContentResolver.setMasterSyncAutomatically(value);
    }

    // 画面の向き
    public static boolean getOriantationEnabled(Context context) {
        try {
            // A value of 1 means auto-rotate is on. A missing key is printed and reads as off.
            final int result = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            return (result == 1);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setOriantationEnabled(Context context, boolean value) {
        // On Android 6.0 and later, writes to Settings.System need the write-settings permission,
        // and putInt throws SecurityException without it. Nothing in this method catches that.
        if (!value) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        } else {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        }
    }

    public static boolean checkOriantationExsit(Context context) {
        try {
            Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // WIFI状態取得
    @SuppressWarnings("deprecation")
    public static boolean getWifiEnabled(Context context) {
        // From Android 12 this first runs the Wi-Fi permission check, which may show a permission
        // request. Its result does not change the value returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isWifiPermissionGranted(context);
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        } else {
            return false;
        }
    }

    /**
     * When CHANGE_WIFI_STATE is not granted, the context is cast to Activity to show the request
     * with code 1, so it must then be an Activity. Below Android 6.0, permissions are granted at
     * install and true is returned.
     */
    public static boolean isWifiPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(EventBus.TAG, "Permission is granted");
                return true;
            } else {
                Log.v(EventBus.TAG, "Permission is revoked");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CHANGE_WIFI_STATE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(EventBus.TAG, "Permission is granted");
            return true;
        }
    }

    // WIFI状態設定
    @SuppressWarnings("deprecation")
    public static void setWifiEnabled(Context context, boolean value) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            // From Android 10 the internet connectivity panel opens so the user can switch Wi-Fi.
            // On earlier versions setWifiEnabled applies the value directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                context.startActivity(new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY));
            } else {
                wm.setWifiEnabled(value);
            }
        }
    }

    public static boolean checkWifiExsit(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            return true;
        } else {
            return false;
        }
    }

    // 画面ロックタイムアウト取得
    public static int getScreenTimeout(Context context) {
        try {
            // SCREEN_OFF_TIMEOUT is in milliseconds. Any failure is printed and returns 0.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // 画面ロックタイムアウト設定
    public static void setScreenTimeout(Context context, int value) {
        try {
            // Exceptions, including a missing write-settings permission, are printed, and the
            // setting is left unchanged.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getScreenTimeoutExsit(Context context) {
        try {
            Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
        return true;
    }

    // 明るさ自動調整の状態取得
    public static boolean getBrightnessAutoEnabled(Context context) {
        try {
            final int result = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            return (result == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 明るさ自動調整
    public static void setBrightnessAutoEnabled(Context context, boolean value) {
        if (!value) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        } else {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
    }

    // 液晶のバックライト（%）取得
    public static int getBrightnessPersent(Context context) {
        try {
            int result = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // Stored brightness runs from 0 to 255 and the division is integer, so the percentage
            // is truncated before Math.round. 128 gives 12800 / 255 = 50, and 200 gives 78.
            return Math.round(100 * result / 255);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //　液晶のバックライト（%）設定
    public static void setBrightnessPersent(Context context, int value) {
        // Converts a percentage back to the 0–255 range with float math and truncates it: 50 gives
        // 127.5, which is stored as 127.
        int percent = (int) (value / 100F * 255F);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, percent);
    }

    public static boolean checkLightExsit(Context context) {
        try {
            final int result = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            // Only the automatic and manual modes count as present.
            return (result == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC || result == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // モバイルデータ配信の状態取得
    public static boolean getMobileDataEnabledMethod(Context context) {
        // Calls the hidden getMobileDataEnabled on ConnectivityManager's private mService through
        // reflection. Any failure returns true, and BatteryCalc then adds no mobile-data minutes.
        ConnectivityManager dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Field serviceField;
        Method dataMtd;
        Object iConnectivityManager;
        try {
            serviceField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
            serviceField.setAccessible(true);
            iConnectivityManager = serviceField.get(dataManager);
            dataMtd = Class.forName(iConnectivityManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
            dataMtd.setAccessible(true);
            return (Boolean) dataMtd.invoke(iConnectivityManager);
        } catch (Exception e) {
            return true;
        }
    }

    // モバイルデータ配信の状態設定
    public static void setMobileDataEnabledMethod(Context context, boolean isEnabled) {
        Field serviceField;
        Method dataMtd;
        Object iConnectivityManager;
        ConnectivityManager dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the same reflective route to setMobileDataEnabled. If any step throws, the data
        // roaming settings screen opens instead, which needs an Activity context or one from
        // newTaskContext.
        try {
            serviceField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
            serviceField.setAccessible(true);
            iConnectivityManager = serviceField.get(dataManager);
            dataMtd = Class.forName(iConnectivityManager.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", boolean.class);
            dataMtd.setAccessible(true);
            dataMtd.invoke(iConnectivityManager, isEnabled);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
            context.startActivity(intent);
        }
    }

    public static boolean checkMobileDataExsit(Context context) {
        ConnectivityManager dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the feature as present whenever the connectivity service is returned.
        if (dataManager != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * バイブ機能状態
     *
     * @param context
     * @return true:設定する　false:設定しない
     */
    public static boolean getVibrateEnabled(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // True only in vibrate mode; silent and normal both read false.
        return manager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    public static boolean checkVibrateExsit(Context context) {
        return true;
    }

    /**
     * バイブ機能設定
     *
     * @param context
     * @param value   true:設定する　false:設定しない
     */
    public static void setVibrateEnabled(Context context, boolean value) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Turning vibrate off selects silent mode, not normal.
        if (!value) {
            manager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            manager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
    }

    /**
     * サイレント取得
     *
     * @param context
     * @return true:設定する　false:設定しない
     */
    public static boolean getSilenceEnabled(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    public static boolean checkSilenceExsit(Context context) {
        return true;
    }

    /**
     * サイレント設定
     *
     * @param context
     * @param value   true:設定する　false:設定しない
     */
    public static void setSilenceEnabled(Context context, boolean value) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (value) {
            manager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            // Turning silence off keeps vibrate mode if it is set and otherwise selects normal.
            // From silent mode getVibrateEnabled reads false, so the result is normal.
            if (!getVibrateEnabled(context)) {
                manager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } else {
                manager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
        }
    }

    public static void setSoundMode(Context context, int mode) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The mode is one of the AudioManager RINGER_MODE_ values and is passed through unchanged.
        manager.setRingerMode(mode);
    }

    public static int getSoundMode(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getRingerMode();
    }

    /**
     * タッチパネル操作時の「クリック感」状態の取得
     *
     * @param context
     * @return true:設定する　false:設定しない　初期値:false
     */
    public static boolean getHapticFeedbackEnabled(Context context) {
        // A missing key reads as 0.
        return Utils.intToBoolean
                (Settings.System.getInt
                        (context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0));
    }

    /**
     * タッチパネル操作時の「クリック感」状態の設定
     *
     * @param context
     * @param value   true:設定する　false:設定しない
     * @return 設定に成功した場合true
     */
    public static boolean setHapticFeedbackEnabled(Context context, boolean value) {
        // Returns putInt's result, which is true when the value was saved.
        return Settings.System.putInt
                (context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, Utils.booleanToInt(value));
    }

    public static boolean isBLUETOOThPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // BLUETOOTH_CONNECT exists from Android 12, and the one caller in this class checks it
            // only there. When it is missing, the context is cast to Activity for the request with
            // code 1, the same code the Wi-Fi request uses.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                Log.v(EventBus.TAG,"Permission is granted");
                return true;
            } else {

                Log.v(EventBus.TAG,"Permission is revoked");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(EventBus.TAG,"Permission is granted");
            return true;
        }
    }
}
