/*
 * Base helper for the four event databases. Each subclass passes its database id, file name,
 * version and table suffix. The base creates, drops and rebuilds one event table per suffix from a
 * single CREATE statement. onCreate and onDowngrade both lead into createTables, so a downgrade
 * drops tables and rebuilds them in the current layout rather than moving data back.
 */
package com.vivo.analytics.core.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.SharedPrefsHelper;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.dao.TableHelper;

abstract class EventDbHelper extends TableHelper {
    private static final String logTag = "EventDBHelper";

    private final int databaseId;


    protected EventDbHelper(Context context, int dbId, String dbName, int dbVersion, String suffix) {
        // TableHelper gets the context returned by SharedPrefsHelper.getDatabaseContext for this
        // file name, not the caller's context itself.
        super(SharedPrefsHelper.getDatabaseContext(context, dbName), dbName, dbVersion, suffix, false);
        this.databaseId = dbId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // the SelfData database (id 104) gets no event table
        if (databaseId != Event.EVENT_TYPE_WARN) {
            createTables(db, tableSuffix);
        }
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When dropAllTables reports false, only event plus tableSuffix is dropped, and the logged
        // value is then the result of that fallback. onCreate runs either way.
        boolean dropAll = dropAllTables(db);
        if (!dropAll) {
            dropAll = dropTable(db, EventColumns.TABLE_NAME, tableSuffix);
        }

        if (VivoLog.LOG_ENABLED) {
            VivoLog.debug(logTag, "onDowngrade() drop success: " + dropAll);
        }
        onCreate(db);
    }

    @Override
    public void createTables(SQLiteDatabase db, String suffix) {
        createTable(db, EventTableSql.CREATE_EVENT_TABLE_SQL, suffix);
    }


    interface EventColumns {
        String TABLE_NAME = "event";

        String ID = "_id";
        String EVENT_ID = "event_id";
        String DATA = "data";
        String PARENT_ID = "parent_id";
        String DATA_TYPE = "data_type";
        String ORIGIN_TYPE = "origin_type";
        String CREATED_AT = "created_at";
        String DATA_SIZE = "data_size";
    }

    interface EventTableSql {
        /**
         * The %s takes the table suffix, so one statement serves every suffixed event table.
         * parent_id falls back to -1 and data_type to 1 only when an insert leaves them out.
         */
        String CREATE_EVENT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + EventColumns.TABLE_NAME + "%s"
                + " ("
                + EventColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + EventColumns.EVENT_ID + " TEXT, "
                + EventColumns.DATA + " TEXT NOT NULL, "
                + EventColumns.PARENT_ID + " INTEGER DEFAULT -1, "
                + EventColumns.DATA_TYPE + " INTEGER DEFAULT 1, "
                + EventColumns.ORIGIN_TYPE + " INTEGER, "
                + EventColumns.CREATED_AT + " INTEGER NOT NULL, "
                + EventColumns.DATA_SIZE + " INTEGER "
                + ")";
    }
}
