/*
 * Every member is static and keeps no state of its own. Callers fetch the preferences with
 * getSharedPreferences, read through the getters, and stage writes on an editor that they apply or
 * commit themselves, since no putter saves anything. Enums are stored by constant name through
 * getEnum and putEnum, and each getter supplies its own default while a key is absent. Integers
 * that can be null are tested with contains before reading, and the schedule id is cleared by
 * removing its key.
 */
package com.dortano.batterysaver.model.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.batchart.utils.Constants;
import com.dortano.batterysaver.model.constants.DefBattery;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Typed access to the app's preferences file. Each value has a getter that takes the preferences
 * and a putter that takes an editor, so several values can be written in one apply. The keys of
 * the user settings are also the keys in xml/preferences.
 */
public class BatteryPrefManager {

    /**
     * The five A/B enums each hold two groups. Their getters return null until a group is stored,
     * which tells an unassigned install apart from one in group A.
     */
    public enum ABTestOptimizeTopAdSize {A, B}

    public enum ABTestScreenSaverDefault {A, B}

    public enum ABTestGetJson {A, B}

    public enum ABTestOptimizeCompleteAdSize {A, B}

    public enum ABTestNavigation {A, B}

    /**
     * Only constant names are stored, so reordering the constants is harmless. Renaming one sends
     * an earlier stored choice back to the getter's default.
     */
    public enum AppListSortMode {CPU_TIME, APP_NAME, APP_SIZE}

    /**
     * The type and id of the running schedule are written by separate putters, so a caller that
     * sets or clears one keeps the other in step.
     */
    public enum ScheduleType {BATTERY, TIME}

    // User settings (xml/preferences)
    public static final String KEY_BATTERY_NOTIFICATION = "pref_key_battery_notification";
    public static final String KEY_ENABLE_SOUND = "pref_key_full_charge_sound";
    public static final String KEY_SHOW_MEMORY_OVER_USED = "pref_key_memory_over_used";
    public static final String KEY_SHOW_BACKGROUND_APPS_NOTIFICATION = "pref_key_background_apps";
    public static final String KEY_SHOW_BATTERY_DRAIN_APP_NOTIFICATION = "pref_key_battery_drain_app";
    public static final String KEY_SCHEDULE_NOTIFICATION = "pref_key_schedule_notification";
    public static final String KEY_ENABLE_SCREEN_SAVER = "pref_key_screen_saver";
    public static final String KEY_SHOW_NOTIFICATION_REMAIN_WIDGET = "pref_key_notification_remain_widget";
    public static final String KEY_SHOW_NOTIFICATION_FUNCTION_WIDGET = "pref_key_notification_function_widget";
    public static final String KEY_LANGUAGE_CODE = "pref_key_language";
    /**
     * Compared with equals against the string stored under Constants.LUAN_KEY_SETTING_TEMPUNIT, so
     * the stored value must match this spelling exactly, case included.
     */
    private static final String TEMPERATURE_UNIT_FAHRENHEIT = "fahrenheit";

    // State kept by the app
    private static final String KEY_AB_TEST_OPTIMIZE_TOP_AD_SIZE = "pre_key_ab_test_optimize_top_ad_size";
    private static final String KEY_AB_TEST_SCREEN_SAVER_DEFAULT = "pre_key_ab_test_screen_saver_default";
    private static final String KEY_AB_TEST_GET_JSON = "pre_key_ab_test_get_json";
    private static final String KEY_AB_TEST_OPTIMIZE_COMPLETE_AD_SIZE = "pre_key_ab_test_optimize_complete_ad_size";
    private static final String KEY_AB_TEST_NAVIGATION = "pre_key_ab_test_navigation";
    private static final String KEY_OPTIMIZE_TIME = "pre_key_optimize_time";
    private static final String KEY_SHOW_NOTIFICATION_FIRST_VIEW = "pre_key_show_notification_first_view";
    private static final String KEY_HIDE_SYSTEM_APPS = "pre_key_hide_system_apps";
    private static final String KEY_APP_LIST_SORT_MODE = "pre_key_app_list_sort_mode";
    /**
     * The three interval keys hold milliseconds, as DEFAULT_NOTIFY_INTERVAL does. For example, 60
     * stored as is would read as 60 ms rather than one hour.
     */
    private static final String KEY_MEMORY_NOTIFY_INTERVAL = "pre_key_memory_notify_interval";
    private static final String KEY_BACKGROUND_APPS_NOTIFY_INTERVAL = "pre_key_background_apps_notify_interval";
    private static final String KEY_BATTERY_DRAIN_APP_NOTIFY_INTERVAL = "pre_key_battery_drain_app_notify_interval";
    private static final String KEY_BEFORE_BATTERY_PERCENT = "pre_key_before_battery_percent";
    /**
     * The three timestamp keys read as 0 while absent, which places the previous notification at
     * the epoch.
     */
    private static final String KEY_BEFORE_MEMORY_OVER_USED_TIMESTAMP = "pre_key_before_memory_over_used_timestamp";
    private static final String KEY_BEFORE_BACKGROUND_APPS_NOTIFY_TIMESTAMP = "pre_key_before_background_apps_notify_timestamp";
    private static final String KEY_BEFORE_BATTERY_DRAIN_APP_NOTIFY_TIMESTAMP = "pre_key_before_battery_drain_app_notify_timestamp";
    private static final String KEY_CURRENT_SCHEDULE_TYPE = "pre_key_current_schedule_type";
    private static final String KEY_CURRENT_SCHEDULE_ID = "pre_key_current_schedule_id";
    /**
     * Holds a mode id. The built-in modes from ModeUtil have negative ids, so absence, not a
     * sentinel number, marks that no mode is selected.
     */
    private static final String KEY_SELECTED_MODE = "pre_key_selected_mode";

    /**
     * Until the control JSON sets them, the notify intervals are one hour.
     */
    private static final long DEFAULT_NOTIFY_INTERVAL = TimeUnit.HOURS.toMillis(1);

    /**
     * Android caches the instance per file name within a process. Repeated calls therefore return
     * the same object, and writes applied through one caller are visible to the others.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(DefBattery.PRE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when absent or not a constant of type.
     */
    private static <T extends Enum<T>> T getEnum(SharedPreferences sp, String key, Class<T> type) {
        // getString with a null default makes an absent key give null. Null equals no constant
        // name, so the loop falls through to null.
        String name = sp.getString(key, null);
        for (T constant : type.getEnumConstants()) {
            // Matching is exact and case-sensitive: stored "B" gives ABTestNavigation.B, while "b"
            // or a name from another enum gives null.
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return null;
    }

    /**
     * Null removes the key.
     */
    private static void putEnum(SharedPreferences.Editor editor, String key, Enum<?> value) {
        // Removing the key makes a later read take the same path as a key that was never written.
        if (value == null) {
            editor.remove(key);
        } else {
            // Uses name() rather than toString(), so the stored text is the constant name that
            // getEnum compares.
            editor.putString(key, value.name());
        }
    }

    public static ABTestOptimizeTopAdSize getABTestOptimizeTopAdSize(SharedPreferences sp) {
        return getEnum(sp, KEY_AB_TEST_OPTIMIZE_TOP_AD_SIZE, ABTestOptimizeTopAdSize.class);
    }

    public static void putABTestOptimizeTopAdSize(SharedPreferences.Editor editor, ABTestOptimizeTopAdSize value) {
        putEnum(editor, KEY_AB_TEST_OPTIMIZE_TOP_AD_SIZE, value);
    }

    public static ABTestScreenSaverDefault getABTestScreenSaverDefault(SharedPreferences sp) {
        return getEnum(sp, KEY_AB_TEST_SCREEN_SAVER_DEFAULT, ABTestScreenSaverDefault.class);
    }

    public static void putABTestScreenSaverDefault(SharedPreferences.Editor editor, ABTestScreenSaverDefault value) {
        putEnum(editor, KEY_AB_TEST_SCREEN_SAVER_DEFAULT, value);
    }

    public static ABTestGetJson getABTestGetJson(SharedPreferences sp) {
        return getEnum(sp, KEY_AB_TEST_GET_JSON, ABTestGetJson.class);
    }

    public static void putABTestGetJson(SharedPreferences.Editor editor, ABTestGetJson value) {
        putEnum(editor, KEY_AB_TEST_GET_JSON, value);
    }

    public static ABTestOptimizeCompleteAdSize getABTestOptimizeCompleteAdSize(SharedPreferences sp) {
        return getEnum(sp, KEY_AB_TEST_OPTIMIZE_COMPLETE_AD_SIZE, ABTestOptimizeCompleteAdSize.class);
    }

    public static void putABTestOptimizeCompleteAdSize(SharedPreferences.Editor editor, ABTestOptimizeCompleteAdSize value) {
        putEnum(editor, KEY_AB_TEST_OPTIMIZE_COMPLETE_AD_SIZE, value);
    }

    public static ABTestNavigation getABTestNavigation(SharedPreferences sp) {
        return getEnum(sp, KEY_AB_TEST_NAVIGATION, ABTestNavigation.class);
    }

    public static void putABTestNavigation(SharedPreferences.Editor editor, ABTestNavigation value) {
        putEnum(editor, KEY_AB_TEST_NAVIGATION, value);
    }

    /**
     * Both notification widgets are off while their keys are absent.
     */
    public static boolean isShowNotificationRemainWidget(SharedPreferences sp) {
        return sp.getBoolean(KEY_SHOW_NOTIFICATION_REMAIN_WIDGET, false);
    }

    public static void putIsShowNotificationRemainWidget(SharedPreferences.Editor editor, boolean value) {
        editor.putBoolean(KEY_SHOW_NOTIFICATION_REMAIN_WIDGET, value);
    }

    public static boolean isShowNotificationFunctionWidget(SharedPreferences sp) {
        return sp.getBoolean(KEY_SHOW_NOTIFICATION_FUNCTION_WIDGET, false);
    }

    public static void putIsShowNotificationFunctionWidget(SharedPreferences.Editor editor, boolean value) {
        editor.putBoolean(KEY_SHOW_NOTIFICATION_FUNCTION_WIDGET, value);
    }

    public static void putIsShowNotificationFirstView(SharedPreferences.Editor editor, boolean value) {
        editor.putBoolean(KEY_SHOW_NOTIFICATION_FIRST_VIEW, value);
    }

    /**
     * False while absent. This getter does not consult the ABTestScreenSaverDefault group.
     */
    public static boolean isEnableScreenSaver(SharedPreferences sp) {
        return sp.getBoolean(KEY_ENABLE_SCREEN_SAVER, false);
    }

    public static void putOptimizeTime(SharedPreferences.Editor editor, long value) {
        editor.putLong(KEY_OPTIMIZE_TIME, value);
    }

    /**
     * False while absent, so system apps are shown until the user hides them.
     */
    public static boolean isHideSystemApps(SharedPreferences sp) {
        return sp.getBoolean(KEY_HIDE_SYSTEM_APPS, false);
    }

    public static void putIsHideSystemApps(SharedPreferences.Editor editor, boolean value) {
        editor.putBoolean(KEY_HIDE_SYSTEM_APPS, value);
    }

    /**
     * CPU_TIME until another mode is stored.
     */
    public static AppListSortMode getAppListSortMode(SharedPreferences sp) {
        // A stored name that no longer matches any constant also falls back here, since getEnum
        // returns null for it.
        AppListSortMode mode = getEnum(sp, KEY_APP_LIST_SORT_MODE, AppListSortMode.class);
        return mode == null ? AppListSortMode.CPU_TIME : mode;
    }

    public static void putAppListSortMode(SharedPreferences.Editor editor, AppListSortMode mode) {
        putEnum(editor, KEY_APP_LIST_SORT_MODE, mode);
    }

    /**
     * An absent key gives 3,600,000 ms. The value must have been stored with putLong, because
     * Android's getLong fails on a value of another type.
     */
    public static long getMemoryNotifyIntervalMillSeconds(SharedPreferences sp) {
        return sp.getLong(KEY_MEMORY_NOTIFY_INTERVAL, DEFAULT_NOTIFY_INTERVAL);
    }

    public static void putMemoryNotifyIntervalMillSeconds(SharedPreferences.Editor editor, long value) {
        editor.putLong(KEY_MEMORY_NOTIFY_INTERVAL, value);
    }

    public static long getBackgroundAppsNotifyIntervalMillSeconds(SharedPreferences sp) {
        return sp.getLong(KEY_BACKGROUND_APPS_NOTIFY_INTERVAL, DEFAULT_NOTIFY_INTERVAL);
    }

    public static void putBackgroundAppsNotifyIntervalMillSeconds(SharedPreferences.Editor editor, long value) {
        editor.putLong(KEY_BACKGROUND_APPS_NOTIFY_INTERVAL, value);
    }

    public static long getBatteryDrainAppNotifyIntervalMillSeconds(SharedPreferences sp) {
        return sp.getLong(KEY_BATTERY_DRAIN_APP_NOTIFY_INTERVAL, DEFAULT_NOTIFY_INTERVAL);
    }

    public static void putBatteryDrainNotifyIntervalMillSeconds(SharedPreferences.Editor editor, long value) {
        editor.putLong(KEY_BATTERY_DRAIN_APP_NOTIFY_INTERVAL, value);
    }

    /**
     * An empty code means the device locale.
     */
    public static String getLanguageCode(SharedPreferences sp) {
        // An absent key gives the empty string, never null, so callers can test with isEmpty
        // without a null check.
        return sp.getString(KEY_LANGUAGE_CODE, "");
    }

    /**
     * Celsius until the user picks Fahrenheit.
     */
    public static boolean isTemperatureFahrenheit(SharedPreferences sp) {
        // Calling equals on the constant handles a null reading. An absent key or any other unit,
        // for example "celsius", gives false.
        return TEMPERATURE_UNIT_FAHRENHEIT.equals(sp.getString(Constants.LUAN_KEY_SETTING_TEMPUNIT, null));
    }

    /**
     * -1 until the first background check has stored a reading.
     */
    public static int getBeforeBatteryPercent(SharedPreferences sp) {
        // -1 lies outside the range of a percent, so it cannot be confused with a real reading.
        return sp.getInt(KEY_BEFORE_BATTERY_PERCENT, -1);
    }

    public static void putBeforeBatteryPercent(SharedPreferences.Editor editor, int value) {
        editor.putInt(KEY_BEFORE_BATTERY_PERCENT, value);
    }

    public static boolean isShowMemoryOverUsed(SharedPreferences sp) {
        // True while absent, so this warning stays on until the user turns it off.
        return sp.getBoolean(KEY_SHOW_MEMORY_OVER_USED, true);
    }

    public static long getBeforeMemoryOverUsedTimestamp(SharedPreferences sp) {
        return sp.getLong(KEY_BEFORE_MEMORY_OVER_USED_TIMESTAMP, 0);
    }

    public static void putBeforeMemoryOverUsedTimestamp(SharedPreferences.Editor editor, long value) {
        editor.putLong(KEY_BEFORE_MEMORY_OVER_USED_TIMESTAMP, value);
    }

    /**
     * The battery levels, as key_pref_charge_* strings, that get a notification. Until the user
     * picks them, those of array/default_charge_array.
     */
    public static Set<String> getBatteryNotification(Context context, SharedPreferences sp) {
        // The defaults set is built from resources on every call, even when the key exists.
        Set<String> defaults = new HashSet<>(Arrays.asList(
                context.getResources().getStringArray(R.array.default_charge_array)));
        // When the key exists, the returned set belongs to the preferences, so callers must copy
        // it before changing it.
        return sp.getStringSet(KEY_BATTERY_NOTIFICATION, defaults);
    }

    public static boolean isEnableSound(SharedPreferences sp) {
        // Sound is on while the key is absent.
        return sp.getBoolean(KEY_ENABLE_SOUND, true);
    }

    /**
     * Null when no schedule is running.
     */
    public static ScheduleType getCurrentScheduleType(SharedPreferences sp) {
        // A stored name that matches no ScheduleType constant also reads as null, the same as when
        // no schedule is running.
        return getEnum(sp, KEY_CURRENT_SCHEDULE_TYPE, ScheduleType.class);
    }

    public static void putCurrentScheduleType(SharedPreferences.Editor editor, ScheduleType value) {
        putEnum(editor, KEY_CURRENT_SCHEDULE_TYPE, value);
    }

    /**
     * Null when no schedule is running.
     */
    public static Integer getCurrentScheduleId(SharedPreferences sp) {
        // contains is needed because getInt demands a default, and every int, 0 included, could be
        // a real id. An absent key gives null; a stored 0 gives 0.
        return sp.contains(KEY_CURRENT_SCHEDULE_ID) ? sp.getInt(KEY_CURRENT_SCHEDULE_ID, 0) : null;
    }

    public static void putCurrentScheduleId(SharedPreferences.Editor editor, Integer value) {
        // Removing the key, rather than storing a marker, lets getCurrentScheduleId report null
        // again.
        if (value == null) {
            editor.remove(KEY_CURRENT_SCHEDULE_ID);
        } else {
            editor.putInt(KEY_CURRENT_SCHEDULE_ID, value);
        }
    }

    /**
     * Null when no mode has been applied.
     */
    public static Integer getSelectedMode(SharedPreferences sp) {
        // Tested with contains for the same reason as the schedule id. A built-in mode's negative
        // id, such as -1, reads back as stored.
        return sp.contains(KEY_SELECTED_MODE) ? sp.getInt(KEY_SELECTED_MODE, 0) : null;
    }

    public static void putSelectedMode(SharedPreferences.Editor editor, Integer value) {
        editor.putInt(KEY_SELECTED_MODE, value);
    }

    /**
     * On while absent, as are the background apps and battery drain app notifications below.
     */
    public static boolean getScheduleNotification(SharedPreferences sp) {
        return sp.getBoolean(KEY_SCHEDULE_NOTIFICATION, true);
    }

    public static boolean isShowBackgroundAppsNotification(SharedPreferences sp) {
        return sp.getBoolean(KEY_SHOW_BACKGROUND_APPS_NOTIFICATION, true);
    }

    public static long getBeforeBackgroundAppsNotifyTimestamp(SharedPreferences sp) {
        return sp.getLong(KEY_BEFORE_BACKGROUND_APPS_NOTIFY_TIMESTAMP, 0);
    }

    public static void putBeforeBackgroundAppsNotifyTimestamp(SharedPreferences.Editor editor, long value) {
        editor.putLong(KEY_BEFORE_BACKGROUND_APPS_NOTIFY_TIMESTAMP, value);
    }

    public static boolean isShowBatteryDrainAppNotification(SharedPreferences sp) {
        return sp.getBoolean(KEY_SHOW_BATTERY_DRAIN_APP_NOTIFICATION, true);
    }

    public static long getBeforeBatteryDrainAppNotifyTimestamp(SharedPreferences sp) {
        return sp.getLong(KEY_BEFORE_BATTERY_DRAIN_APP_NOTIFY_TIMESTAMP, 0);
    }

    public static void putBeforeBatteryDrainAppNotifyTimestamp(SharedPreferences.Editor editor, long value) {
        editor.putLong(KEY_BEFORE_BATTERY_DRAIN_APP_NOTIFY_TIMESTAMP, value);
    }
}
