/*
 * Reads a named column from the cursor's current row as a boxed value, returning null for SQL NULL
 * instead of calling the raw getter. Each typed getter passes the matching Cursor method to
 * getValue, which resolves the index and checks for NULL first.
 */
package com.dortano.batterysaver.model.utils;

import android.database.Cursor;

import java.util.function.Function;

public class CursorUtil {
    public static Integer getInteger(Cursor cursor, String column) {
        return getValue(cursor, column, cursor::getInt);
    }

    public static Long getLong(Cursor cursor, String column) {
        return getValue(cursor, column, cursor::getLong);
    }

    public static Short getShort(Cursor cursor, String column) {
        return getValue(cursor, column, cursor::getShort);
    }

    public static Float getFloat(Cursor cursor, String column) {
        return getValue(cursor, column, cursor::getFloat);
    }

    public static Double getDouble(Cursor cursor, String column) {
        return getValue(cursor, column, cursor::getDouble);
    }

    public static byte[] getBlob(Cursor cursor, String column) {
        return getValue(cursor, column, cursor::getBlob);
    }

    public static String getString(Cursor cursor, String column) {
        return getValue(cursor, column, cursor::getString);
    }

    private static <T> T getValue(Cursor cursor, String column, Function<Integer, T> function) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column name. The
        // cursor must already be positioned on a row.
        int idx = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(idx) ? null : function.apply(idx);
    }
}
