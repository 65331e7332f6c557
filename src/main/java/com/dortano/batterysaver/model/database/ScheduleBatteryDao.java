/*
 * Stores schedule rows in schedule_battery, keyed by id; each row holds a name, start and end mode
 * ids, a battery level and an enabled flag. Besides plain insert, update, delete and listing, it
 * has two existence checks. One reports whether another schedule already uses a battery level; the
 * other reports whether any schedule refers to a mode as its start or end mode. Both checks fetch
 * only the id column and test the row count. Lists come back highest id first.
 */
package com.dortano.batterysaver.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortano.batterysaver.model.entity.ScheduleBatteryEntity;
import com.dortano.batterysaver.model.utils.CursorUtil;
import com.dortano.batterysaver.model.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleBatteryDao extends BaseDao {

    public static final String TABLE_NAME = "schedule_battery";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String START_MODE_ID = "start_mode_id";
    public static final String END_MODE_ID = "end_mode_id";
    public static final String BATTERY = "battery";
    public static final String IS_ENABLE = "is_enable";

    private static final String SELECTION_BATTERY = BATTERY + " = ?";
    /**
     * This leaves out the row with the given id, so an edited schedule is not counted against
     * itself: for id 4 and battery 20, the args are bound as 4 then 20.
     */
    private static final String SELECTION_BATTERY_ID = "(NOT " + ID + " = ?) AND (" + SELECTION_BATTERY + ")";
    /**
     * The same mode id is bound to both placeholders, so a match on either column counts.
     */
    private static final String SELECTION_MODE_ID = START_MODE_ID + " = ? OR " + END_MODE_ID + " = ?";
    /**
     * Only ids are fetched, because the existence checks look only at how many rows match.
     */
    private static final String[] COLUMNS_ID = {ID};

    public ScheduleBatteryDao(SQLiteDatabase db) {
        super(db);
    }

    // Select all schedule battery
    public List<ScheduleBatteryEntity> selectAll() {
        List<ScheduleBatteryEntity> scheduleBatteryEntityList = new ArrayList<ScheduleBatteryEntity>();
        String sortOrder = ID + " DESC";
        try (Cursor cursor = getDatabase().query(TABLE_NAME, null, null, null, null, null, sortOrder)) {
            while (cursor.moveToNext()) {
                scheduleBatteryEntityList.add(readCursor(cursor));
            }
        }
        return scheduleBatteryEntityList;
    }

    // Check whether another schedule with this battery level exists
    public boolean isExistByBattery(Integer id, int battery) {
        // A null id means every row counts; otherwise the schedule's own row is excluded. The
        // argument order follows the placeholders, with the id first and the battery level second.
        String selection = id == null ? SELECTION_BATTERY : SELECTION_BATTERY_ID;
        String[] selectionArgs;
        if (id == null) {
            selectionArgs = new String[] { String.valueOf(battery) };
        } else {
            selectionArgs = new String[] { String.valueOf(id), String.valueOf(battery) };
        }
        try (Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS_ID, selection, selectionArgs, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    // Check is exist mode id
    public boolean isExistModeId(int modeId) {
        // Both placeholders receive the same value, one for the start mode column and one for the
        // end mode column.
        String[] selectionArgs = {String.valueOf(modeId), String.valueOf(modeId)};
        try (Cursor cursor = getDatabase()
                .query(TABLE_NAME, COLUMNS_ID, SELECTION_MODE_ID, selectionArgs, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    // Select enable schedule
    public List<ScheduleBatteryEntity> selectEnable() {
        List<ScheduleBatteryEntity> scheduleBatteryEntityList = new ArrayList<ScheduleBatteryEntity>();
        String selection = IS_ENABLE + " = ?";
        // The filter works only if booleanToInt(true) equals the integer SQLite stores for the
        // boolean true that putContentValues writes.
        String[] selectionArgs = {String.valueOf(Utils.booleanToInt(true))};
        String sortOrder = ID + " DESC";
        try (Cursor cursor = getDatabase().query(TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder)) {
            while (cursor.moveToNext()) {
                scheduleBatteryEntityList.add(readCursor(cursor));
            }
        }
        return scheduleBatteryEntityList;
    }

    // Create entity from cursor
    private ScheduleBatteryEntity readCursor(Cursor cursor) {
        ScheduleBatteryEntity scheduleBatteryEntity = new ScheduleBatteryEntity();
        scheduleBatteryEntity.setId(CursorUtil.getInteger(cursor, ID));
        scheduleBatteryEntity.setName(CursorUtil.getString(cursor, NAME));
        scheduleBatteryEntity.setStartModeId(CursorUtil.getInteger(cursor, START_MODE_ID));
        scheduleBatteryEntity.setEndModeId(CursorUtil.getInteger(cursor, END_MODE_ID));
        scheduleBatteryEntity.setScheduleBattery(CursorUtil.getInteger(cursor, BATTERY));
        // The enabled flag is read as an integer and turned back into a boolean, the reverse of
        // the boolean written in putContentValues.
        scheduleBatteryEntity.setIsEnable(Utils.intToBoolean(CursorUtil.getInteger(cursor, IS_ENABLE)));
        return scheduleBatteryEntity;
    }

    // Insert new schedule
    public long insert(ScheduleBatteryEntity scheduleBatteryEntity) {
        ContentValues values = putContentValues(scheduleBatteryEntity);
        return getDatabase().insert(TABLE_NAME, null, values);
    }

    // Update a schedule
    public int update(ScheduleBatteryEntity scheduleBatteryEntity) {
        ContentValues values = putContentValues(scheduleBatteryEntity);
        String where = ID + " = ?";
        // The row is matched by the entity's id, and the return value is the number of rows
        // changed, which is 0 for an unknown id.
        String[] whereArgs = {String.valueOf(scheduleBatteryEntity.getId())};
        return getDatabase().update(TABLE_NAME, values, where, whereArgs);
    }

    // Put values from entity to value
    private ContentValues putContentValues(ScheduleBatteryEntity scheduleBatteryEntity) {
        ContentValues values = new ContentValues();
        // The id is written too, so insert keeps the entity's own id.
        values.put(ID, scheduleBatteryEntity.getId());
        values.put(NAME, scheduleBatteryEntity.getName());
        values.put(START_MODE_ID, scheduleBatteryEntity.getStartModeId());
        values.put(END_MODE_ID, scheduleBatteryEntity.getEndModeId());
        values.put(BATTERY, scheduleBatteryEntity.getScheduleBattery());
        values.put(IS_ENABLE, scheduleBatteryEntity.isEnable());
        return values;
    }

    // Delete all records
    public int deleteAll() {
        return getDatabase().delete(TABLE_NAME, null, null);
    }

    // Delete a record
    public int delete(Integer id) {
        String where = ID + " = ?";
        String[] whereArgs = {String.valueOf(id)};
        // The return value is the number of rows deleted; a null id is bound as the text "null".
        return getDatabase().delete(TABLE_NAME, where, whereArgs);
    }
}
