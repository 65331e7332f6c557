/*
 * Maps BatteryLogEntity objects to and from the battery_log table, using the time column as the
 * key for lookup, update and delete. readCursor and putContentValues are the two halves of this
 * mapping and must list the same columns. The present flag is written as a boolean, which SQLite
 * stores as an integer, and is read back through Utils.intToBoolean. The DAO neither opens nor
 * closes the database and manages no transactions; the caller owns the SQLiteDatabase it passes
 * in.
 */
package com.dortano.batterysaver.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortano.batterysaver.model.entity.BatteryLogEntity;
import com.dortano.batterysaver.model.utils.CursorUtil;
import com.dortano.batterysaver.model.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BatteryLogDao extends BaseDao {

    /**
     * These names serve both as ContentValues keys and as cursor column names, so renaming one
     * changes the schema this DAO expects.
     */
    public static final String TABLE_NAME = "battery_log";
    public static final String TIME = "time";
    public static final String HEALTH = "health";
    public static final String PLUGGED = "plugged";
    public static final String STATUS = "status";
    public static final String PRESENT = "present";
    public static final String SCALE = "scale";
    public static final String LEVEL = "level";
    public static final String VOLTAGE = "voltage";
    public static final String TEMPERATURE = "temperature";

    public BatteryLogDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Select all records
     *
     * @return All records in battery log table
     */
    public List<BatteryLogEntity> selectAll() {
        List<BatteryLogEntity> modeEntityList = new ArrayList<BatteryLogEntity>();
        Cursor cursor = null;
        try {
            // There is no filter and no sort order, so rows arrive in whatever order SQLite
            // returns them.
            cursor = getDatabase().query(TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                modeEntityList.add(readCursor(cursor));
            }
        } finally {
            // The cursor stays null if query throws; the finally block still closes it when
            // readCursor throws partway through the rows.
            if (cursor != null) {
                cursor.close();
            }
        }
        return modeEntityList;
    }

    // Select battery by time
    public BatteryLogEntity selectByTime(Long time) {
        String selection = TIME + " = ?";
        // A null time is bound as the text "null" through String.valueOf(Object).
        String[] selectionArgs = {String.valueOf(time)};
        Cursor cursor = null;
        BatteryLogEntity batteryLogEntity = null;
        try {
            cursor = getDatabase().query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            // Only the first matching row is read, so if several rows share a time the others are
            // ignored; with no match the method returns null.
            if (cursor.moveToNext()) {
                batteryLogEntity = readCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return batteryLogEntity;
    }

    private BatteryLogEntity readCursor(Cursor cursor) {
        BatteryLogEntity modeEntity = new BatteryLogEntity();
        modeEntity.setTime(CursorUtil.getLong(cursor, TIME));
        modeEntity.setHealth(CursorUtil.getInteger(cursor, HEALTH));
        modeEntity.setPlugged(CursorUtil.getInteger(cursor, PLUGGED));
        modeEntity.setStatus(CursorUtil.getInteger(cursor, STATUS));
        modeEntity.setPresent(Utils.intToBoolean(CursorUtil.getInteger(cursor, PRESENT)));
        modeEntity.setScale(CursorUtil.getInteger(cursor, SCALE));
        modeEntity.setLevel(CursorUtil.getInteger(cursor, LEVEL));
        modeEntity.setVoltage(CursorUtil.getInteger(cursor, VOLTAGE));
        modeEntity.setTemperature(CursorUtil.getInteger(cursor, TEMPERATURE));
        return modeEntity;
    }

    public long insert(BatteryLogEntity batteryLogEntity) {
        ContentValues values = putContentValues(batteryLogEntity);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return getDatabase().insert(TABLE_NAME, null, values);
    }

    public int update(BatteryLogEntity batteryLogEntity) {
        ContentValues values = putContentValues(batteryLogEntity);
        String where = TIME + " = ?";
        // The row is matched by the entity's own time, which is also written back, so update can
        // never move a row to a different time; it returns the number of rows changed.
        String[] whereArgs = {String.valueOf(batteryLogEntity.getTime())};
        return getDatabase().update(TABLE_NAME, values, where, whereArgs);
    }

    private ContentValues putContentValues(BatteryLogEntity modeEntity) {
        ContentValues values = new ContentValues();
        values.put(TIME, modeEntity.getTime());
        values.put(HEALTH, modeEntity.getHealth());
        values.put(PLUGGED, modeEntity.getPlugged());
        values.put(STATUS, modeEntity.getStatus());
        values.put(PRESENT, modeEntity.isPresent());
        values.put(SCALE, modeEntity.getScale());
        values.put(LEVEL, modeEntity.getLevel());
        values.put(VOLTAGE, modeEntity.getVoltage());
        values.put(TEMPERATURE, modeEntity.getTemperature());
        return values;
    }

    public int deleteAll() {
        // A null where clause removes every row and returns the number deleted.
        return getDatabase().delete(TABLE_NAME, null, null);
    }

    public int delete(Long time) {
        String where = TIME + " = ?";
        String[] whereArgs = {String.valueOf(time)};
        return getDatabase().delete(TABLE_NAME, where, whereArgs);
    }

    // Delete all battery log before time
    public int deleteBeforeTime(Long time) {
        // The comparison is strict: with time 1000, a row at 999 is deleted but a row at 1000 is
        // kept.
        String where = TIME + " < ?";
        String[] whereArgs = {String.valueOf(time)};
        return getDatabase().delete(TABLE_NAME, where, whereArgs);
    }

}
