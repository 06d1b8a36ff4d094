package com.vivo.analytics.dao;

import android.database.Cursor;

/**
 * 可从查询结果读出的实体
 */
public interface DbEntity {
    boolean fromCursor(Cursor cursor);
}
