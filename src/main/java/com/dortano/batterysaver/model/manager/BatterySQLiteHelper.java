/*
 * Creates and migrates the SQLite file battery.db. It holds five tables: battery log, mode, white
 * list, time schedule and battery schedule. A fresh install runs onCreate, which builds every
 * table and seeds the default white list and both default schedules. An existing database at a
 * lower version runs onUpgrade, which applies each missing step in turn. Every seed goes through a
 * DAO inside its own transaction.
 */
package com.dortano.batterysaver.model.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortano.batterysaver.model.constants.DefBattery;
import com.dortano.batterysaver.model.database.ScheduleBatteryDao;
import com.dortano.batterysaver.model.database.ScheduleTimeDao;
import com.dortano.batterysaver.model.database.WhiteListDao;
import com.dortano.batterysaver.model.entity.ScheduleBatteryEntity;
import com.dortano.batterysaver.model.entity.ScheduleTimeEntity;
import com.dortano.batterysaver.model.entity.WhiteListEntity;
import com.dortano.batterysaver.model.utils.ScheduleUtil;

import java.util.ArrayList;
import java.util.List;

public class BatterySQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "battery.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases. The new
     * step must be added there as well as in onCreate, because a fresh install never calls
     * onUpgrade.
     */
    private static final int DB_VERSION = 3;
    private final Context context;

    public BatterySQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables must exist before the seeding calls below insert into them.
        createBatteryLogTable(db);
        createModeTable(db);
        createWhiteListTable(db);
        createScheduleTimeTable(db);
        createScheduleBatteryTable(db);

        addWhiteList(db, DefBattery.DEFAULT_WHITE_LIST);
        addSchedule(db, ScheduleUtil.createDefaultTimeSchedule(context));
        addSchedule(db, ScheduleUtil.createDefaultBatterySchedule(context));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs when oldVersion is below its number and newVersion reaches it, so an
        // install at version 1 takes both steps on its way to 3.
        if (oldVersion < 2 && 2 <= newVersion)
            addWhiteList(db, DefBattery.DEFAULT_WHITE_LIST);

        // Creates the schedule tables with plain CREATE TABLE, so it needs a pre-3 database that
        // lacks them; otherwise execSQL throws and the upgrade fails.
        if (oldVersion < 3 && 3 <= newVersion) {
            createScheduleTimeTable(db);
            createScheduleBatteryTable(db);

            addSchedule(db, ScheduleUtil.createDefaultTimeSchedule(context));
            addSchedule(db, ScheduleUtil.createDefaultBatterySchedule(context));
        }
    }

    /**
     * Rows are keyed by time, so two readings with the same time value conflict on insert.
     */
    private void createBatteryLogTable(SQLiteDatabase db) {
        StringBuilder query = new StringBuilder(50);
        query.append("CREATE TABLE battery_log ");
        query.append("(time INTEGER, ");
        query.append("health INTEGER, ");
        query.append("plugged INTEGER, ");
        query.append("status INTEGER, ");
        query.append("present INTEGER, ");
        query.append("scale INTEGER, ");
        query.append("level INTEGER, ");
        query.append("voltage INTEGER, ");
        query.append("temperature INTEGER, ");
        query.append("PRIMARY KEY(time));");

        db.execSQL(query.toString());
    }

    private void createModeTable(SQLiteDatabase db) {
        StringBuilder query = new StringBuilder(50);
        query.append("CREATE TABLE mode (");
        query.append("id INTEGER, ");
        query.append("name TEXT, ");
        query.append("description TEXT, ");
        query.append("screen_brightness INTEGER, ");
        query.append("screen_lock INTEGER, ");
        query.append("sound INTEGER, ");
        query.append("wifi INTEGER, ");
        query.append("bluetooth INTEGER, ");
        query.append("auto_sync INTEGER, ");
        query.append("haptic_feedback INTEGER, ");
        query.append("PRIMARY KEY(id));");

        db.execSQL(query.toString());
    }

    /**
     * Package name is the primary key, so each package can appear only once.
     */
    private void createWhiteListTable(SQLiteDatabase db) {
        StringBuilder query = new StringBuilder(50);
        query.append("CREATE TABLE white_list ");
        query.append("(package_name TEXT, ");
        query.append("PRIMARY KEY(package_name));");

        db.execSQL(query.toString());
    }

    private void createScheduleTimeTable(SQLiteDatabase db) {
        StringBuilder query = new StringBuilder(50);
        query.append("CREATE TABLE schedule_time (");
        query.append("id INTEGER, ");
        query.append("name TEXT, ");
        query.append("start_mode_id INTEGER, ");
        query.append("end_mode_id INTEGER, ");
        query.append("start_time INTEGER, ");
        query.append("end_time INTEGER, ");
        query.append("valid_days TEXT, ");
        query.append("is_enable INTEGER, ");
        query.append("PRIMARY KEY(id));");

        db.execSQL(query.toString());
    }

    private void createScheduleBatteryTable(SQLiteDatabase db) {
        StringBuilder query = new StringBuilder(50);
        query.append("CREATE TABLE schedule_battery (");
        query.append("id INTEGER, ");
        query.append("name TEXT, ");
        query.append("start_mode_id INTEGER, ");
        query.append("end_mode_id INTEGER, ");
        query.append("battery INTEGER, ");
        query.append("is_enable INTEGER, ");
        query.append("PRIMARY KEY(id));");

        db.execSQL(query.toString());
    }

    /**
     * Wraps each package name in an entity, then hands the whole list to a single transaction.
     */
    private void addWhiteList(SQLiteDatabase db, String[] whiteList) {
        List<WhiteListEntity> results = new ArrayList<>();
        for (String packageName : whiteList) {
            WhiteListEntity entity = new WhiteListEntity();
            entity.setPackageName(packageName);
            results.add(entity);
        }
        addWhiteList(db, results);
    }

    /**
     * All inserts share one transaction. If a lock exception occurs, it is printed,
     * setTransactionSuccessful is skipped and endTransaction rolls back every insert. Any other
     * exception also rolls back through finally and then propagates to the caller.
     */
    private void addWhiteList(SQLiteDatabase db, List<WhiteListEntity> results) {
        try {
            db.beginTransactionNonExclusive();
            WhiteListDao whiteListDao = new WhiteListDao(db);
            for (WhiteListEntity item : results)
                whiteListDao.insert(item);
            db.setTransactionSuccessful();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private void addSchedule(SQLiteDatabase db, ScheduleTimeEntity results) {
        try {
            // Same pattern as the white-list insert: a lock exception is logged and the schedule
            // row is rolled back rather than left half written.
            db.beginTransactionNonExclusive();
            ScheduleTimeDao scheduleTimeDao = new ScheduleTimeDao(db);
            scheduleTimeDao.insert(results);
            db.setTransactionSuccessful();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Chosen over the time-schedule overload by the argument's static type; it writes through the
     * battery schedule DAO instead.
     */
    private void addSchedule(SQLiteDatabase db, ScheduleBatteryEntity results) {
        try {
            db.beginTransactionNonExclusive();
            ScheduleBatteryDao scheduleBatteryDao = new ScheduleBatteryDao(db);
            scheduleBatteryDao.insert(results);
            db.setTransactionSuccessful();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
