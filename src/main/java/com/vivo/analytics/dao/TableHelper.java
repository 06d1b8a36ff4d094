/*
 * Extends the reference-counted helper with tables whose names are a base name plus an underscore
 * and a numeric suffix, such as events_3. Subclasses build their schema in createTables.
 * createTable, dropTable and queryTableSuffixes all derive the concrete name through appendSuffix,
 * so the three stay consistent.
 */
package com.vivo.analytics.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class TableHelper extends BaseDatabaseHelper {
    protected final String tableSuffix;
    /**
     * Matches an underscore followed by one or more digits after the base name.
     */
    private static final String suffixPattern = "_\\d+";
    protected static final String TABLE_FORMAT = "%s";

    public TableHelper(Context context, String name, int version, String tableSuffix) {
        this(context, name, version, tableSuffix, true);
    }

    public TableHelper(Context context, String name, int version, String tableSuffix, boolean refCounted) {
        super(context, name, version, refCounted);
        this.tableSuffix = tableSuffix;
    }

    /**
     * 创建表
     *
     * @param db    数据库
     * @param sql   建表语句
     * @param suffix 表名后缀
     */
    protected void createTable(SQLiteDatabase db, String sql, String suffix) {
        // The statement needs one %s placeholder where the suffix goes. For example, CREATE TABLE
        // events%s (...) with suffix 3 creates events_3, and with an empty suffix creates events.
        executeSql(db, String.format(sql, appendSuffix(suffix)));
    }

    public abstract void createTables(SQLiteDatabase db, String suffix);

    /**
     * 删除表
     *
     * @param db    数据库
     * @param table 表名
     * @param suffix 表名后缀
     *
     * @return 始终返回false
     */
    protected boolean dropTable(SQLiteDatabase db, String table, String suffix) {
        // For example, table events and suffix 3 give events_3.
        String tableName = table + appendSuffix(suffix);
        if (!TextUtils.isEmpty(tableName)) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        return false;
    }

    protected String appendSuffix(String name) {
        // Empty input is returned unchanged so no stray underscore is added.
        if (!TextUtils.isEmpty(name)) {
            name = "_" + name;
        }
        return name;
    }

    /**
     * 查询名为 table_数字 的表，返回其中的数字部分；没有查到时返回null
     */
    protected List<String> queryTableSuffixes(SQLiteDatabase db, String table) {
        // Returns null when the schema has no tables or an error occurs before the list is
        // created, and an empty list when tables exist but none match. Errors are swallowed.
        List<String> suffixTables = null;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            if (cursor != null && cursor.moveToFirst()) {
                int tableCount = cursor.getCount();
                if (tableCount > 0) {
                    suffixTables = new ArrayList<>(tableCount);
                    do {
                        String name = cursor.getString(0);
                        if (!TextUtils.isEmpty(name) && !"android_metadata".equals(name)
                                && !"sqlite_sequence".equals(name)) {
                            // The ^ anchor limits matches to names that start with the base name,
                            // an underscore and digits. Every non-digit is then removed, so
                            // events_12 yields 12.
                            if (Pattern.compile("^" + table + suffixPattern).matcher(name).find()) {
                                suffixTables.add(Pattern.compile("[^0-9]").matcher(name).replaceAll(""));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
        } finally {
            CloseUtils.close(cursor);
            CloseUtils.close(db);
        }
        return suffixTables;
    }

}
