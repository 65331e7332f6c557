/*
 * Keeps the packages left out of the battery-usage list in ignore.db, in one ignore_list table
 * keyed by package name. init must run before getInstance returns anything other than null.
 * BatteryUsageActivity adds rows through insertItem, and DataManager reads them all through
 * getAllItems to drop those packages from the list.
 */
package com.dortano.batterysaver.screen.batusage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortano.batterysaver.model.utils.CursorUtil;
import com.dortano.batterysaver.screen.batusage.data.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages left out of the battery-usage list, with the time each was ignored.
 */
public class DbIgnoreExecutor extends SQLiteOpenHelper {
    /**
     * These names must match the columns created in onCreate.
     */
    private static final String TABLE_NAME = "ignore_list";
    private static final String PACKAGE_NAME = "package_name";
    private static final String CREATED_TIME = "created_time";
    private static DbIgnoreExecutor instance;

    private DbIgnoreExecutor(Context context) {
        // Schema version 1. onUpgrade is empty, so a version change would keep the table as it is.
        super(context, "ignore.db", null, 1);
    }

    public static void init(Context context) {
        instance = new DbIgnoreExecutor(context);
    }

    public static DbIgnoreExecutor getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key makes package names unique, and insertItem's conflict rule depends on
        // that.
        db.execSQL("CREATE TABLE ignore_list (package_name TEXT, created_time INTEGER, PRIMARY KEY(package_name));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A package already ignored keeps its first time.
     */
    public void insertItem(AppItem item) {
        ContentValues values = new ContentValues();
        values.put(PACKAGE_NAME, item.mPackageName);
        values.put(CREATED_TIME, item.mEventTime);
        // With CONFLICT_IGNORE, a second insert for the same package is skipped instead of
        // replacing the row, so the first ignore time is kept.
        getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public List<AppItem> getAllItems() {
        List<AppItem> items = new ArrayList<>();
        // Reads all columns of all rows; the try closes the cursor.
        try (Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                AppItem item = new AppItem();
                // Only the package and the time are filled in; mName and mUsageTime keep their
                // defaults.
                item.mPackageName = CursorUtil.getString(cursor, PACKAGE_NAME);
                item.mEventTime = CursorUtil.getLong(cursor, CREATED_TIME);
                items.add(item);
            }
        }
        return items;
    }
}
