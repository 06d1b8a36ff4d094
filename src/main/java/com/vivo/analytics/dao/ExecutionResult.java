package com.vivo.analytics.dao;

import android.database.Cursor;

/**
 * 一次SQL执行的结果
 */
public final class ExecutionResult {
    private final int type;
    private final String sql;
    private final String[] args;
    private final String table;
    private final String where;
    private final Cursor cursor;
    private final long rowCount;
    private final Throwable throwable;

    public ExecutionResult(int type, String sql, String[] args, String table, String where, Cursor cursor,
                           long rowCount, Throwable throwable) {
        this.type = type;
        this.sql = sql;
        this.args = args;
        this.table = table;
        this.where = where;
        this.cursor = cursor;
        this.rowCount = rowCount;
        this.throwable = throwable;
    }

    public int getType() {
        return type;
    }

    public String getSql() {
        return sql;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public long getRowCount() {
        return rowCount;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
