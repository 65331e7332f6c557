/*
 * Base for the data access objects, holding a SQLite database, shared preferences and a
 * preferences editor, all fixed at construction. Each of the three constructors sets the parts it
 * does not take to null. A DAO built with only a database therefore gets null from both preference
 * getters, and a DAO built with only preferences gets null from getDatabase.
 */
package com.dortano.batterysaver.model.database;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

/**
 * DBアクセス基底クラス.
 *
 */
public abstract class BaseDao {
    /** データベース. */
    private final SQLiteDatabase database;
    /** 設定 */
    private final SharedPreferences sharedPreferences;
    /** 設定ファイル編集クラス */
    private final SharedPreferences.Editor sharedPreferencesEdit;

    /**
     * This is the form every table DAO here uses, so their preference getters return null.
     */
    public BaseDao(SQLiteDatabase db) {
        super();
        this.database = db;
        this.sharedPreferences = null;
        this.sharedPreferencesEdit = null;
    }

    public BaseDao(SQLiteDatabase db, SharedPreferences sp, SharedPreferences.Editor spe) {
        super();
        this.database = db;
        this.sharedPreferences = sp;
        this.sharedPreferencesEdit = spe;
    }

    /**
     * With no database, any query method that subclasses build on getDatabase would throw
     * NullPointerException.
     */
    public BaseDao(SharedPreferences sp, SharedPreferences.Editor spe) {
        super();
        this.database = null;
        this.sharedPreferences = sp;
        this.sharedPreferencesEdit = spe;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public SharedPreferences getSharedPreference() {
        return sharedPreferences;
    }

    public SharedPreferences.Editor getSharedPreferenceEditor() {
        return sharedPreferencesEdit;
    }
}
