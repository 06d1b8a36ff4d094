package com.vivo.analytics.core.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.dao.DbEntity;
import com.vivo.analytics.dao.Entity;

/**
 * event表的一行：事件数据，或category为2的会话标记（data为应用信息）
 */
public final class EventRecord implements Entity, DbEntity {
    private int id = -1;
    private String eventId;
    private String data;
    private int parentId = -1;
    private int category = 1;
    private int originType;
    private long timestamp;
    private int size;

    public int getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public int getOriginType() {
        return originType;
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        values.put("event_id", eventId);
        values.put("data", data);
        values.put("parent_id", parentId);
        values.put("data_type", category);
        values.put("origin_type", originType);
        values.put("created_at", timestamp);
        values.put("data_size", size);
        return values;
    }

    @Override
    public boolean fromCursor(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        eventId = cursor.getString(cursor.getColumnIndexOrThrow("event_id"));
        data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
        parentId = cursor.getInt(cursor.getColumnIndexOrThrow("parent_id"));
        category = cursor.getInt(cursor.getColumnIndexOrThrow("data_type"));
        originType = cursor.getInt(cursor.getColumnIndexOrThrow("origin_type"));
        timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("created_at"));
        size = cursor.getInt(cursor.getColumnIndexOrThrow("data_size"));
        return data != null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventRecord && ((EventRecord) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "[id:" + id + "][eventId:" + eventId + "][category:" + category + "][parent:" + parentId
                + "][data:" + (VivoLog.SENSITIVE_ENABLED ? data : "-") + "]";
    }
}
