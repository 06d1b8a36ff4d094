package com.vivo.analytics.dao;

import android.content.ContentValues;

/**
 * 可写入数据库的实体
 */
public interface Entity {
    ContentValues toContentValues(ContentValues values);
}
