/*
 * Maps ScheduleTimeEntity objects to schedule_time rows and back. selectAll reads every row,
 * highest id first, and turns each one into an entity through readCursor. insert writes all
 * columns, including the id as given. The valid days are joined with DAYS_SEPARATOR on write and
 * split on the same separator on read, so the two must stay in step.
 */
package com.dortano.batterysaver.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortano.batterysaver.model.entity.ScheduleTimeEntity;
import com.dortano.batterysaver.model.utils.CursorUtil;
import com.dortano.batterysaver.model.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for schedule_time. Times are milliseconds since midnight, and the valid days are stored as
 * one comma-joined text of Calendar.DAY_OF_WEEK numbers.
 */
public class ScheduleTimeDao extends BaseDao {

    /**
     * Column names shared by the query, readCursor and insert.
     */
    public static final String TABLE_NAME = "schedule_time";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String START_MODE_ID = "start_mode_id";
    public static final String END_MODE_ID = "end_mode_id";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String VALID_DAYS = "valid_days";
    public static final String IS_ENABLE = "is_enable";

    /**
     * The same separator joins the days in insert and splits them in readCursor; a day value that
     * contains a comma would come back as extra elements.
     */
    private static final String DAYS_SEPARATOR = ",";

    public ScheduleTimeDao(SQLiteDatabase db) {
        super(db);
    }

    // Select all schedule time
    public List<ScheduleTimeEntity> selectAll() {
        List<ScheduleTimeEntity> scheduleTimeEntityList = new ArrayList<ScheduleTimeEntity>();
        // Descending id order puts the row with the highest id first.
        String sortOrder = ID + " DESC";
        // A null column list selects every column. try-with-resources closes the cursor even if
        // readCursor throws.
        try (Cursor cursor = getDatabase().query(TABLE_NAME, null, null, null, null, null, sortOrder)) {
            while (cursor.moveToNext()) {
                scheduleTimeEntityList.add(readCursor(cursor));
            }
        }
        return scheduleTimeEntityList;
    }

    // Create entity from cursor
    private ScheduleTimeEntity readCursor(Cursor cursor) {
        ScheduleTimeEntity scheduleTimeEntity = new ScheduleTimeEntity();
        scheduleTimeEntity.setId(CursorUtil.getInteger(cursor, ID));
        scheduleTimeEntity.setName(CursorUtil.getString(cursor, NAME));
        scheduleTimeEntity.setStartModeId(CursorUtil.getInteger(cursor, START_MODE_ID));
        scheduleTimeEntity.setEndModeId(CursorUtil.getInteger(cursor, END_MODE_ID));
        scheduleTimeEntity.setStartTime(CursorUtil.getLong(cursor, START_TIME));
        scheduleTimeEntity.setEndTime(CursorUtil.getLong(cursor, END_TIME));
        // Null or empty text becomes an empty array rather than the single empty string that split
        // would return for "". "2,4,6" becomes {"2","4","6"}.
        String validDays = CursorUtil.getString(cursor, VALID_DAYS);
        scheduleTimeEntity.setValidDays(TextUtils.isEmpty(validDays) ? new String[0] : validDays.split(DAYS_SEPARATOR));
        // The stored integer is turned back into the boolean that insert wrote.
        scheduleTimeEntity.setIsEnable(Utils.intToBoolean(CursorUtil.getInteger(cursor, IS_ENABLE)));
        return scheduleTimeEntity;
    }

    // Insert new schedule
    public long insert(ScheduleTimeEntity scheduleTimeEntity) {
        ContentValues values = new ContentValues();
        // The id is written as given, so a caller-supplied id is kept in the row.
        values.put(ID, scheduleTimeEntity.getId());
        values.put(NAME, scheduleTimeEntity.getName());
        values.put(START_MODE_ID, scheduleTimeEntity.getStartModeId());
        values.put(END_MODE_ID, scheduleTimeEntity.getEndModeId());
        values.put(START_TIME, scheduleTimeEntity.getStartTime());
        values.put(END_TIME, scheduleTimeEntity.getEndTime());
        // An empty days array joins to "", which readCursor reads back as an empty array.
        values.put(VALID_DAYS, TextUtils.join(DAYS_SEPARATOR, scheduleTimeEntity.getValidDays()));
        // SQLite stores a Boolean from ContentValues as 1 or 0, which readCursor turns back
        // through Utils.intToBoolean.
        values.put(IS_ENABLE, scheduleTimeEntity.isEnable());
        // Returns the new row id, or -1 if the insert failed.
        return getDatabase().insert(TABLE_NAME, null, values);
    }
}
