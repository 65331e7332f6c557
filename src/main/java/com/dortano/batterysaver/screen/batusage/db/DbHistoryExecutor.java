package com.dortano.batterysaver.screen.batusage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortano.batterysaver.screen.batusage.data.AppItem;

import java.util.List;

/**
 * Each day's foreground time per app, as the battery-usage screen last read it, so the figures
 * stay after the system drops its own usage records.
 */
public class DbHistoryExecutor extends SQLiteOpenHelper {
    private static final String TABLE_NAME = "history";
    private static DbHistoryExecutor instance;

    private DbHistoryExecutor(Context context) {
        super(context, "history.db", null, 1);
    }

    public static void init(Context context) {
        instance = new DbHistoryExecutor(context);
    }

    public static DbHistoryExecutor getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (package_name TEXT, day INTEGER, usage_time INTEGER, PRIMARY KEY(package_name, day));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the day's figures of these apps.
     */
    public void saveItems(long day, List<AppItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (AppItem item : items) {
                ContentValues values = new ContentValues();
                values.put("package_name", item.mPackageName);
                values.put("day", day);
                values.put("usage_time", item.mUsageTime);
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
