/*
 * Reads, adds and removes white_list rows by package name through the database BaseDao holds.
 * selectAll maps each row to a WhiteListEntity carrying only its package name, and insert and
 * delete key on that same column.
 */
package com.dortano.batterysaver.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortano.batterysaver.model.entity.WhiteListEntity;
import com.dortano.batterysaver.model.utils.CursorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for white_list. The package name is the key, so a package is listed once.
 */
public class WhiteListDao extends BaseDao {

    public static final String TABLE_NAME = "white_list";
    public static final String PACKAGE_NAME = "package_name";

    public WhiteListDao(SQLiteDatabase db) {
        super(db);
    }

    public List<WhiteListEntity> selectAll() {
        List<WhiteListEntity> whiteListEntityList = new ArrayList<WhiteListEntity>();
        // All-null arguments select every column of every row in no set order. Try-with-resources
        // closes the cursor even if reading throws, and an empty table yields an empty list.
        try (Cursor cursor = getDatabase().query(TABLE_NAME, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                WhiteListEntity entity = new WhiteListEntity();
                entity.setPackageName(CursorUtil.getString(cursor, PACKAGE_NAME));
                whiteListEntityList.add(entity);
            }
        }
        return whiteListEntityList;
    }

    /**
     * A package already listed is left as it is, and -1 is returned.
     */
    public long insert(WhiteListEntity whiteListEntity) {
        ContentValues values = new ContentValues();
        values.put(PACKAGE_NAME, whiteListEntity.getPackageName());
        return getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public int delete(String packageName) {
        // The name is bound as an argument, not spliced into the SQL. The result is the number of
        // rows removed, 0 when the package was not listed.
        String where = PACKAGE_NAME + " = ?";
        String[] whereArgs = {packageName};
        return getDatabase().delete(TABLE_NAME, where, whereArgs);
    }
}
