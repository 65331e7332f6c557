/*
 * Maps ModeEntity objects to and from the mode table, keyed by id. The settings that have enum
 * types (brightness, screen lock, sound) are stored as their numeric ids or values and turned back
 * with the resolve methods. The four switches are written as booleans and read back through
 * Utils.intToBoolean. Every query uses try-with-resources, so each cursor is closed even when
 * reading a row throws.
 */
package com.dortano.batterysaver.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortano.batterysaver.model.entity.ModeEntity;
import com.dortano.batterysaver.model.utils.CursorUtil;
import com.dortano.batterysaver.model.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode DAO.
 */
public class ModeDao extends BaseDao {

    public static final String TABLE_NAME = "mode";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String SCREEN_BRIGHTNESS = "screen_brightness";
    public static final String SCREEN_LOCK = "screen_lock";
    public static final String SOUND = "sound";
    public static final String WIFI = "wifi";
    public static final String BLUETOOTH = "bluetooth";
    public static final String AUTO_SYNC = "auto_sync";
    public static final String HAPTIC_FEEDBACK = "haptic_feedback";

    public ModeDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Select all records
     *
     * @return All records in mode table
     */
    public List<ModeEntity> selectAll() {
        List<ModeEntity> modeEntityList = new ArrayList<ModeEntity>();
        String sortOrder = ID + " DESC";
        // Sorted by id descending: stored ids 3, 1, 2 come back as 3, 2, 1.
        try (Cursor cursor = getDatabase().query(TABLE_NAME, null, null, null, null, null, sortOrder)) {
            while (cursor.moveToNext()) {
                modeEntityList.add(readCursor(cursor));
            }
        }
        return modeEntityList;
    }

    // Select mode by id
    public ModeEntity selectById(int id) {
        String selection = ID + " = ?";
        String[] selectionArgs = {String.valueOf(id)};
        try (Cursor cursor = getDatabase().query(TABLE_NAME, null, selection, selectionArgs, null, null, null)) {
            if (cursor.moveToNext()) {
                // Returning from inside try-with-resources still closes the cursor; only the first
                // matching row is read.
                return readCursor(cursor);
            }
        }
        // Reached when no row has this id, so callers must handle null.
        return null;
    }

    private ModeEntity readCursor(Cursor cursor) {
        ModeEntity modeEntity = new ModeEntity(false);
        modeEntity.setId(CursorUtil.getInteger(cursor, ID));
        modeEntity.setName(CursorUtil.getString(cursor, NAME));
        modeEntity.setDescription(CursorUtil.getString(cursor, DESCRIPTION));
        // Brightness and sound are stored with getId and read back with resolveId, and screen lock
        // pairs getValue with resolveValue, so each pair must stay inverse to the other for saved
        // rows to round-trip.
        modeEntity.setScreenBrightness(
                ModeEntity.Brightness.resolveId(CursorUtil.getInteger(cursor, SCREEN_BRIGHTNESS)));
        modeEntity.setScreenLock(ModeEntity.ScreenLock.resolveValue(CursorUtil.getInteger(cursor, SCREEN_LOCK)));
        modeEntity.setSound(ModeEntity.SoundMode.resolveId(CursorUtil.getInteger(cursor, SOUND)));
        modeEntity.setWifi(Utils.intToBoolean(CursorUtil.getInteger(cursor, WIFI)));
        modeEntity.setBluetooth(Utils.intToBoolean(CursorUtil.getInteger(cursor, BLUETOOTH)));
        modeEntity.setAutoSync(Utils.intToBoolean(CursorUtil.getInteger(cursor, AUTO_SYNC)));
        modeEntity.setHapticFeedback(Utils.intToBoolean(CursorUtil.getInteger(cursor, HAPTIC_FEEDBACK)));
        return modeEntity;
    }

    public long insert(ModeEntity modeEntity) {
        ContentValues values = putContentValues(modeEntity);
        return getDatabase().insert(TABLE_NAME, null, values);
    }

    public int update(ModeEntity modeEntity) {
        ContentValues values = putContentValues(modeEntity);
        String where = ID + " = ?";
        String[] whereArgs = {String.valueOf(modeEntity.getId())};
        return getDatabase().update(TABLE_NAME, values, where, whereArgs);
    }

    private ContentValues putContentValues(ModeEntity modeEntity) {
        ContentValues values = new ContentValues();
        // The id is included, so insert stores the entity's own id, and update rewrites id with
        // the same value its where clause matches.
        values.put(ID, modeEntity.getId());
        values.put(NAME, modeEntity.getName());
        values.put(DESCRIPTION, modeEntity.getDescription());
        values.put(SCREEN_BRIGHTNESS, modeEntity.getScreenBrightness().getId());
        // The screen lock value is written as a Long.
        values.put(SCREEN_LOCK, Long.valueOf(modeEntity.getScreenLock().getValue()));
        values.put(SOUND, modeEntity.getSound().getId());
        // SQLite stores these booleans as 1 or 0, which is the form readCursor passes to
        // intToBoolean.
        values.put(WIFI, modeEntity.isWifi());
        values.put(BLUETOOTH, modeEntity.isBluetooth());
        values.put(AUTO_SYNC, modeEntity.isAutoSync());
        values.put(HAPTIC_FEEDBACK, modeEntity.isHapticFeedback());
        return values;
    }

    public int deleteAll() {
        return getDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * A null id is bound as the text "null"; the return value is the number of rows deleted, which
     * is 0 when none match.
     */
    public int delete(Integer id) {
        String where = ID + " = ?";
        String[] whereArgs = {String.valueOf(id)};
        return getDatabase().delete(TABLE_NAME, where, whereArgs);
    }

}
