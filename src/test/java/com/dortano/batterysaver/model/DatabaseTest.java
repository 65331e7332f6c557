/*
 * Robolectric tests of BatterySQLiteHelper and its DAOs on a real SQLite database: the rows seeded
 * on create, the upgrade from a version-1 file, and round trips of a mode and a time schedule.
 * open gives each test a writable database and close releases it. The upgrade test closes that
 * handle, replaces battery.db with a hand-built version-1 file and reopens it, leaving the new
 * handle in db for close to release.
 */
package com.dortano.batterysaver.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.dortano.batterysaver.model.constants.DefBattery;
import com.dortano.batterysaver.model.database.ModeDao;
import com.dortano.batterysaver.model.database.ScheduleBatteryDao;
import com.dortano.batterysaver.model.database.ScheduleTimeDao;
import com.dortano.batterysaver.model.database.WhiteListDao;
import com.dortano.batterysaver.model.entity.ModeEntity;
import com.dortano.batterysaver.model.entity.ScheduleBatteryEntity;
import com.dortano.batterysaver.model.entity.ScheduleTimeEntity;
import com.dortano.batterysaver.model.entity.WhiteListEntity;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;
import com.dortano.batterysaver.model.utils.ModeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private SQLiteDatabase db;

    @Before
    public void open() {
        // getWritableDatabase creates or upgrades the file on its first call, so the default rows
        // are seeded here.
        db = new BatterySQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void onCreateStoresDefaultWhiteListAndSchedules() {
        List<String> whiteList = new ArrayList<>();
        for (WhiteListEntity entity : new WhiteListDao(db).selectAll()) {
            whiteList.add(entity.getPackageName());
        }
        // containsAll rather than equality, so the default white list may hold more packages than
        // these two.
        assertTrue(whiteList.containsAll(Arrays.asList("com.android.settings", "com.dortano.batterylover")));

        List<ScheduleTimeEntity> times = new ScheduleTimeDao(db).selectAll();
        assertEquals(1, times.size());
        // The seeded time schedule is valid on all seven days and is stored disabled.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7"), Arrays.asList(times.get(0).getValidDays()));
        assertFalse(times.get(0).isEnable());

        List<ScheduleBatteryEntity> batteries = new ScheduleBatteryDao(db).selectAll();
        assertEquals(1, batteries.size());
        // The seeded battery schedule starts deep sleep mode at 20 %.
        assertEquals(20, (int) batteries.get(0).getScheduleBattery());
        assertEquals(ModeUtil.DEEP_SLEEP_MODE_ID, (int) batteries.get(0).getStartModeId());
    }

    @Test
    public void versionOneDatabaseGetsTheDefaultWhiteListOnUpgrade() {
        db.close();
        Application app = RuntimeEnvironment.getApplication();
        // The file the helper just created is deleted so that a version-1 database can take its
        // place.
        app.deleteDatabase("battery.db");
        try (SQLiteDatabase old = app.openOrCreateDatabase("battery.db", 0, null)) {
            // At version 1 only an empty white_list table exists. Reopening through the helper
            // must fill it with exactly DEFAULT_WHITE_LIST and also create one battery schedule.
            old.execSQL("CREATE TABLE white_list (package_name TEXT, PRIMARY KEY(package_name));");
            old.setVersion(1);
        }
        db = new BatterySQLiteHelper(app).getWritableDatabase();
        assertEquals(DefBattery.DEFAULT_WHITE_LIST.length, new WhiteListDao(db).selectAll().size());
        assertEquals(1, new ScheduleBatteryDao(db).selectAll().size());
    }

    @Test
    public void modeAndTimeScheduleReadBackAsWritten() {
        ModeEntity mode = new ModeEntity(false);
        mode.setName("Work");
        mode.setDescription("quiet");
        mode.setScreenBrightness(ModeEntity.Brightness.PERCENT_80);
        mode.setScreenLock(ModeEntity.ScreenLock.MIN_10);
        mode.setSound(ModeEntity.SoundMode.VIBRATE);
        mode.setBluetooth(true);
        mode.setHapticFeedback(true);
        // Wi-Fi and auto-sync are never set on this mode, so they must read back false while the
        // set flags read back true.
        long id = new ModeDao(db).insert(mode);

        ModeEntity read = new ModeDao(db).selectById((int) id);
        assertEquals("Work", read.getName());
        assertEquals("quiet", read.getDescription());
        assertEquals(ModeEntity.Brightness.PERCENT_80, read.getScreenBrightness());
        assertEquals(ModeEntity.ScreenLock.MIN_10, read.getScreenLock());
        assertEquals(ModeEntity.SoundMode.VIBRATE, read.getSound());
        assertFalse(read.isWifi());
        assertTrue(read.isBluetooth());
        assertFalse(read.isAutoSync());
        assertTrue(read.isHapticFeedback());

        ScheduleTimeEntity schedule = new ScheduleTimeEntity();
        schedule.setName("Office");
        schedule.setStartModeId((int) id);
        schedule.setEndModeId(ModeUtil.DEFAULT_MODE_ID);
        // Times are milliseconds from midnight: 32400000 is 9 × 3600000, which is 09:00, and
        // 61200000 is 17:00.
        schedule.setStartTime(32400000L);
        schedule.setEndTime(61200000L);
        // Valid days are stored as strings, and the array must come back in the same order.
        schedule.setValidDays(new String[]{"2", "6"});
        schedule.setIsEnable(true);
        new ScheduleTimeDao(db).insert(schedule);

        ScheduleTimeEntity readSchedule = new ScheduleTimeDao(db).selectAll().get(0);
        assertEquals("Office", readSchedule.getName());
        assertEquals((int) id, (int) readSchedule.getStartModeId());
        assertEquals(61200000L, (long) readSchedule.getEndTime());
        assertEquals(Arrays.asList("2", "6"), Arrays.asList(readSchedule.getValidDays()));
        assertTrue(readSchedule.isEnable());
    }
}
