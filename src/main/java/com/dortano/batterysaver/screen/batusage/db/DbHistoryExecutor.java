package com.dortano.batterysaver.screen.batusage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The battery-usage history database, set up by App at start. The battery-usage screen reads
 * today's figures from the system, so it keeps no table.
 */
public class DbHistoryExecutor extends SQLiteOpenHelper {
    private static DbHistoryExecutor instance;

    private DbHistoryExecutor(Context context) {
        super(context, "history.db", null, 1);
    }

    public static void init(Context context) {
        instance = new DbHistoryExecutor(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
