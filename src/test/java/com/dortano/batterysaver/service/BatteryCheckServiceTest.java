/*
 * Runs the periodic battery check service once per step on the test thread. Before each run it
 * seeds the stored previous battery percent and posts a sticky battery broadcast with the new
 * level. Each test arranges one input: notification choices, schedules in the database,
 * permissions, running processes or free memory. It then inspects the posted notifications, the
 * selected mode, the screen-off timeout and the stored schedule state. Setup grants Bluetooth
 * access and reports half the memory free as the default for every test.
 */
package com.dortano.batterysaver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.TestSupport;
import com.dortano.batterysaver.model.database.ScheduleBatteryDao;
import com.dortano.batterysaver.model.database.ScheduleTimeDao;
import com.dortano.batterysaver.model.database.WhiteListDao;
import com.dortano.batterysaver.model.entity.ScheduleBatteryEntity;
import com.dortano.batterysaver.model.entity.WhiteListEntity;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;
import com.dortano.batterysaver.model.utils.MemoryManager;
import com.dortano.batterysaver.model.utils.ModeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryCheckServiceTest {
    private Application app;
    /**
     * The preferences the service reads and writes; tests seed and inspect them through
     * BatteryPrefManager.
     */
    private SharedPreferences sp;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        app = TestSupport.installedApp();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        sp = BatteryPrefManager.getSharedPreferences(app);
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Half of total memory free is the baseline, and the memory test lowers it.
        setFreeMemory(0.5f);
    }

    /**
     * One run as the alarm starts it, after a previous run that read before.
     */
    private void check(int before, int level) {
        // The stored previous percent and the broadcast level form the drop the service compares.
        // For example, check(72, 69) is a fall from 72% to 69%.
        SharedPreferences.Editor editor = sp.edit();
        BatteryPrefManager.putBeforeBatteryPercent(editor, before);
        editor.commit();
        // Status stays discharging and temperature stays 300 tenths (30.0 °C) on every run.
        app.sendStickyBroadcast(TestSupport.battery(level, BatteryManager.BATTERY_STATUS_DISCHARGING, 300));
        // onHandleIntent is called directly, so the whole run finishes before the assertions.
        Robolectric.buildIntentService(BatteryCheckService.class).create().get()
                .onHandleIntent(BatteryCheckService.newInstance(app));
    }

    private void setFreeMemory(float share) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // A share of 0.15 makes availMem 15% of total, which the memory notification shows as 85%
        // used.
        memoryInfo.availMem = (long) (MemoryManager.getTotalMemory() * share);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    private String text(Notification notification, int id) {
        // The notification's RemoteViews are inflated into a throwaway parent so their text views
        // can be read like normal views.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void crossingASelectedLevelPostsItsNotification() {
        sp.edit().putStringSet(BatteryPrefManager.KEY_BATTERY_NOTIFICATION,
                Collections.singleton(app.getString(R.string.key_pref_charge_70))).commit();
        // A fall from 72 to 69 crosses 70, the one selected level, so the 70% notification appears
        // with its own text and unit.
        check(72, 69);
        Notification notification = shadowOf(notificationManager).getNotification(BatteryCheckService.BATTERY_NOTIFICATION_ID);
        assertEquals(app.getString(R.string.notification_battery_content_70), text(notification, R.id.text_content));
        assertEquals("70%", text(notification, R.id.text_battery_unit));

        notificationManager.cancelAll();
        // After the cancel, the same fall with only the 100% level selected must post nothing,
        // since 100 is not crossed.
        sp.edit().putStringSet(BatteryPrefManager.KEY_BATTERY_NOTIFICATION,
                Collections.singleton(app.getString(R.string.key_pref_charge_100))).commit();
        check(72, 69);
        assertNull(shadowOf(notificationManager).getNotification(BatteryCheckService.BATTERY_NOTIFICATION_ID));
    }

    @Test
    public void lowBatteryScheduleSwitchesToDeepSleepAndBack() {
        // A fall from 25 to 19 starts the low-battery schedule. Deep sleep mode is selected with a
        // 15 s screen-off timeout, the schedule is marked as a battery schedule, and its
        // notification is posted.
        check(25, 19);
        assertEquals(ModeUtil.DEEP_SLEEP_MODE_ID, (int) BatteryPrefManager.getSelectedMode(sp));
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(BatteryPrefManager.ScheduleType.BATTERY, BatteryPrefManager.getCurrentScheduleType(sp));
        assertNotNull(shadowOf(notificationManager).getNotification(BatteryCheckService.SCHEDULE_NOTIFICATION_ID));

        // Rising back to 53 ends that schedule. The new percent is stored, the default mode
        // returns with a 60 s timeout, and no schedule stays current.
        check(19, 53);
        assertEquals(53, BatteryPrefManager.getBeforeBatteryPercent(sp));
        assertEquals(ModeUtil.DEFAULT_MODE_ID, (int) BatteryPrefManager.getSelectedMode(sp));
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertNull(BatteryPrefManager.getCurrentScheduleId(sp));
    }

    @Test
    public void endingTimeScheduleAppliesItsOwnEndModeNotTheBatteryScheduleWithItsId() {
        // The first time schedule's id is marked current, and the first battery schedule's end
        // mode is set to balanced. Ending by that id in the battery table would therefore leave
        // balanced instead of default.
        int timeId;
        try (SQLiteDatabase db = new BatterySQLiteHelper(app).getWritableDatabase()) {
            timeId = new ScheduleTimeDao(db).selectAll().get(0).getId();
            ScheduleBatteryEntity battery = new ScheduleBatteryDao(db).selectAll().get(0);
            battery.setEndModeId(ModeUtil.BALANCED_MODE_ID);
            new ScheduleBatteryDao(db).update(battery);
        }
        SharedPreferences.Editor editor = sp.edit();
        BatteryPrefManager.putCurrentScheduleId(editor, timeId);
        BatteryPrefManager.putCurrentScheduleType(editor, BatteryPrefManager.ScheduleType.TIME);
        editor.commit();
        // This run ends the current time schedule; the default mode must follow and the current
        // schedule id must be cleared.
        check(60, 59);
        assertEquals(ModeUtil.DEFAULT_MODE_ID, (int) BatteryPrefManager.getSelectedMode(sp));
        assertNull(BatteryPrefManager.getCurrentScheduleId(sp));
    }

    @Test
    public void scheduleWithoutBluetoothPermissionAppliesTheRestOfItsMode() {
        // With the permission denied but Bluetooth on, the same low-battery fall must still set
        // the timeout and notify while the adapter stays enabled.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        check(25, 19);
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertNotNull(shadowOf(notificationManager).getNotification(BatteryCheckService.SCHEDULE_NOTIFICATION_ID));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void manyBackgroundAppsWithoutOwnIconsPostTheirNotification() {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Ten installed apps are each reported as a running process under the test's own pid, so
        // the check sees many background apps.
        for (int i = 0; i < 10; i++) {
            TestSupport.installApp("com.example.app" + i, "App " + i, false);
            processes.add(new ActivityManager.RunningAppProcessInfo("com.example.app" + i,
                    (int) ProcessHandle.current().pid(), new String[]{"com.example.app" + i}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        check(60, 59);
        assertNotNull(shadowOf(notificationManager).getNotification(BatteryCheckService.BACKGROUND_APPS_NOTIFICATION_ID));
    }

    @Test
    public void memoryWarningAtFifteenPercentFreeOnly() {
        // At 30% free no memory notification is posted.
        setFreeMemory(0.30f);
        check(60, 59);
        assertNull(shadowOf(notificationManager).getNotification(BatteryCheckService.MEMORY_NOTIFICATION_ID));

        // At 15% free the warning appears and shows 85, that is 100 − 15 percent used; a second,
        // smaller fall runs the service again after the change.
        setFreeMemory(0.15f);
        check(59, 58);
        Notification notification = shadowOf(notificationManager).getNotification(BatteryCheckService.MEMORY_NOTIFICATION_ID);
        assertEquals(app.getString(R.string.notification_memory_content, 85), text(notification, R.id.text_memory_usage));
    }

    @Test
    public void drainingAppIsReportedUnlessWhiteListed() throws Exception {
        TestSupport.installApp("com.example.heavy", "Heavy", false);
        TestSupport.installApp("com.example.light", "Light", false);
        TestSupport.installApp("com.example.idle", "Idle", false);
        // All three apps are installed and running before the check, and the drain notification's
        // summary must name Heavy.
        TestSupport.runProcesses("com.example.heavy", "com.example.light", "com.example.idle");
        check(60, 59);
        Notification notification = shadowOf(notificationManager).getNotification(BatteryCheckService.BATTERY_DRAIN_APP_NOTIFICATION_ID);
        assertTrue(text(notification, R.id.text_summary).contains("Heavy"));

        notificationManager.cancelAll();
        // Preferences are cleared and Heavy is white-listed, so the second run differs from the
        // first only by the white list and the fall from 59 to 58.
        sp.edit().clear().commit();
        try (SQLiteDatabase db = new BatterySQLiteHelper(app).getWritableDatabase()) {
            WhiteListEntity entity = new WhiteListEntity();
            entity.setPackageName("com.example.heavy");
            new WhiteListDao(db).insert(entity);
        }
        check(59, 58);
        assertNull(shadowOf(notificationManager).getNotification(BatteryCheckService.BATTERY_DRAIN_APP_NOTIFICATION_ID));
    }
}
