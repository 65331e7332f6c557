/*
 * Builds and stores the battery history the chart draws, and keeps a few counters in a separate
 * settings preferences file. UpdateTotalBatteryHistory reads every battery_log row, samples three
 * days at points 4 h apart from local midnight, and writes the result as JSON under
 * Constants.LUAN_KEY_BATTERYHISTORY_DATASTR. getTotalBatteryHistory reads that JSON back. The
 * history lives in Constants.LUAN_BATTERYINFO_PREF and the counters in
 * Constants.LUAN_SETTING_PREF.
 */
package com.dortano.batterysaver.batchart.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.content.ContextCompat;

import com.dortano.batterysaver.batchart.model.MDayHistoryBattery;
import com.dortano.batterysaver.batchart.utils.Constants;
import com.dortano.batterysaver.model.database.BatteryLogDao;
import com.dortano.batterysaver.model.entity.BatteryLogEntity;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the battery history the chart shows: three days, today first, each with the level at
 * 0, 4, ..., 24 h, rebuilt from the battery_log rows.
 */
public class BatteryChartHepler {
    private static final String KEY_BADGE = "badge";
    /**
     * The TypeToken keeps the element type, so Gson turns the JSON back into MDayHistoryBattery
     * objects rather than generic maps.
     */
    private static final Type HISTORY_TYPE = new TypeToken<ArrayList<MDayHistoryBattery>>() {
    }.getType();

    /**
     * Each point takes the level, in percent, of the log row nearest to it within two hours; a
     * point with no such row stays 0.
     */
    public static void UpdateTotalBatteryHistory(Context context) {
        List<BatteryLogEntity> logs;
        // All rows are read before try-with-resources closes the database; the loops below work on
        // the list alone.
        try (SQLiteDatabase db = new BatterySQLiteHelper(context).getReadableDatabase()) {
            logs = new BatteryLogDao(db).selectAll();
        }
        // Today's local midnight; each pass of the loop moves it back one day, so index 0 is today
        // and index 2 is two days ago.
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);

        List<MDayHistoryBattery> history = new ArrayList<>();
        for (int day = 0; day < 3; day++) {
            MDayHistoryBattery dayHistory = new MDayHistoryBattery();
            dayHistory.setDate(dayStart.getTimeInMillis());
            for (int i = 0; i < dayHistory.getBatteryLevels().size(); i++) {
                // Point i lies 4·i hours after that midnight; for example, i = 4 gives 16 h.
                long point = dayStart.getTimeInMillis() + TimeUnit.HOURS.toMillis(4L * i);
                // Because it starts at two hours and the comparison is strict, a row exactly 2 h
                // away never counts, and on equal distances the first row in the list keeps the
                // point.
                long nearest = TimeUnit.HOURS.toMillis(2);
                for (BatteryLogEntity log : logs) {
                    long distance = Math.abs(log.getTime() - point);
                    // Rows with no scale or a zero scale are skipped, since the percentage divides
                    // by it. Example: level 45 of scale 50 gives 45 * 100 / 50 = 90.
                    if (distance < nearest && log.getScale() != null && log.getScale() > 0) {
                        nearest = distance;
                        dayHistory.getBatteryLevels().set(i, log.getLevel() * 100 / log.getScale());
                    }
                }
            }
            history.add(dayHistory);
            dayStart.add(Calendar.DAY_OF_MONTH, -1);
        }
        getHistoryPreferences(context).edit()
                .putString(Constants.LUAN_KEY_BATTERYHISTORY_DATASTR, new Gson().toJson(history, HISTORY_TYPE))
                .apply();
    }

    /**
     * The stored history, today first; empty before anything is stored.
     */
    public static List<MDayHistoryBattery> getTotalBatteryHistory(Context context) {
        String json = getHistoryPreferences(context).getString(Constants.LUAN_KEY_BATTERYHISTORY_DATASTR, null);
        // fromJson can return null, for example for the JSON text null, so both that and a missing
        // key fall back to an empty list.
        List<MDayHistoryBattery> history = json == null ? null : new Gson().<List<MDayHistoryBattery>>fromJson(json, HISTORY_TYPE);
        return history == null ? new ArrayList<MDayHistoryBattery>() : history;
    }

    private static SharedPreferences getHistoryPreferences(Context context) {
        return context.getSharedPreferences(Constants.LUAN_BATTERYINFO_PREF, Context.MODE_PRIVATE);
    }

    /**
     * The count is kept for the launcher badge; no launcher badge API is called.
     */
    public static void setBadge(Context context, int count) {
        getSettingPreferences(context).edit().putInt(KEY_BADGE, count).apply();
    }

    public static int getCounterShowDialog(Context context) {
        return getSettingPreferences(context).getInt(Constants.Key_Counter_ShowDialog, 0);
    }

    public static void saveCounterShowDialogAdd(Context context, int count) {
        getSettingPreferences(context).edit().putInt(Constants.Key_Counter_ShowDialog, count).apply();
    }

    private static SharedPreferences getSettingPreferences(Context context) {
        return context.getSharedPreferences(Constants.LUAN_SETTING_PREF, Context.MODE_PRIVATE);
    }

    public static int getColorFromValue(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
