package com.vivo.analytics.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class CloseUtils {
    private CloseUtils() { }

    public static void close(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable ignore) {
        }
    }

    public static void closeCursor(Cursor cursor) {
        close(cursor);
    }

    /**
     * 只结束事务，不关闭数据库（建表时也会调用）
     */
    public static void close(SQLiteDatabase db) {
        endTransaction(db);
    }

    public static void endTransaction(SQLiteDatabase db) {
        try {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Throwable ignore) {
        }
    }

    public static void closeHelper(BaseDatabaseHelper helper) {
        try {
            if (helper != null) {
                helper.close();
            }
        } catch (Throwable ignore) {
        }
    }

    public static void closeStatement(SQLiteStatement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (Throwable ignore) {
        }
    }
}
