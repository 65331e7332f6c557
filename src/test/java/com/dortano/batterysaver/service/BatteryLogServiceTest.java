/*
 * Covers the hourly battery log. One run of the log service writes a row from the sticky battery
 * broadcast and arms the next alarm at the top of an hour. Log rows stored from today's midnight
 * feed the history helper and the home screen's line chart. Rows are read and written through the
 * app's SQLite helper and DAO, each time in its own try-with-resources database.
 */
package com.dortano.batterysaver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Looper;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.TestSupport;
import com.dortano.batterysaver.activity.MainActivity;
import com.dortano.batterysaver.batchart.db.BatteryChartHepler;
import com.dortano.batterysaver.model.database.BatteryLogDao;
import com.dortano.batterysaver.model.entity.BatteryLogEntity;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;
import com.dortano.batterysaver.model.utils.BatteryLogAlermUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BatteryLogServiceTest {

    private static List<BatteryLogEntity> selectLogs(Context context) {
        // Opens a readable database just for this read; the list is returned after the database
        // closes.
        try (SQLiteDatabase db = new BatterySQLiteHelper(context).getReadableDatabase()) {
            return new BatteryLogDao(db).selectAll();
        }
    }

    @Test
    public void runWritesTheBatteryStateAndArmsTheNextHour() {
        Application app = TestSupport.installedApp();
        // Alarms for the log are cancelled first, so any alarm for the service found afterwards
        // was armed by this run.
        BatteryLogAlermUtils.cancelAlerm(app);
        app.sendStickyBroadcast(TestSupport.battery(57, BatteryManager.BATTERY_STATUS_CHARGING, 331));
        // Called directly, the run is synchronous, and its single row is there when selectLogs
        // reads.
        Robolectric.buildIntentService(BatteryLogService.class).create().get()
                .onHandleIntent(BatteryLogService.newInstance(app));

        List<BatteryLogEntity> logs = selectLogs(app);
        assertEquals(1, logs.size());
        BatteryLogEntity log = logs.get(0);
        assertEquals(57, (int) log.getLevel());
        // Scale, plug type and voltage are not passed to the broadcast helper, so 100, USB and
        // 3900 come from the intent it builds.
        assertEquals(100, (int) log.getScale());
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, (int) log.getStatus());
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, (int) log.getPlugged());
        assertEquals(331, (int) log.getTemperature());
        assertEquals(3900, (int) log.getVoltage());

        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // The alarm is matched by the component of its PendingIntent's saved intent; the last
        // match is kept.
        for (ShadowAlarmManager.ScheduledAlarm scheduled
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (BatteryLogService.class.getName().equals(
                    shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName())) {
                alarm = scheduled;
            }
        }
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        // Minute 0 together with a time in the future means the next run is at the coming top of
        // an hour, not now.
        assertEquals(0, trigger.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void logRowsOfTodayRebuildTheHomeChart() {
        Application app = TestSupport.installedApp();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        List<Integer> levels = Arrays.asList(90, 80, 75, 60, 40, 35, 20);
        try (SQLiteDatabase db = new BatterySQLiteHelper(app).getWritableDatabase()) {
            for (int i = 0; i < levels.size(); i++) {
                BatteryLogEntity log = new BatteryLogEntity();
                // Logged a few seconds after each fourth hour, as the hourly alarm runs.
                log.setTime(midnight.getTimeInMillis() + TimeUnit.HOURS.toMillis(4L * i) + 3000);
                // Levels are stored doubled on a 200 scale, so the history has to work from level
                // over scale: 180/200 gives back 90.
                log.setLevel(levels.get(i) * 2);
                log.setScale(200);
                log.setPresent(true);
                new BatteryLogDao(db).insert(log);
            }
        }
        BatteryChartHepler.UpdateTotalBatteryHistory(app);
        // The first history entry must hold the seven percentages in the same order as the list.
        assertEquals(levels, BatteryChartHepler.getTotalBatteryHistory(app).get(0).getBatteryLevels());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 ms of looper time passes before the chart's first data set is read back, with its y
        // values taken as whole percents.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LineChart chart = activity.findViewById(R.id.mChartBatteryHistory);
        List<Integer> charted = new ArrayList<>();
        for (Entry entry : chart.getData().getDataSetByIndex(0).getValues()) {
            charted.add((int) entry.getY());
        }
        assertEquals(levels, charted);
    }
}
