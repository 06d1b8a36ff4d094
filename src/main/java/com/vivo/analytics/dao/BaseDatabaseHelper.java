/*
 * Wraps SQLiteOpenHelper so that, with reference counting on, every getWritableDatabase or
 * getReadableDatabase call raises one shared counter and every close lowers it. Only the
 * acquisition that takes the counter from 0 to 1 opens the database, and only the release that
 * brings it back to 0 really closes it. Calls in between get the cached handle. Subclasses also
 * get helpers to run one statement in a transaction and to drop all user tables; both log through
 * the optional logger and swallow errors.
 */
package com.vivo.analytics.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>基于{@link SQLiteOpenHelper}的基本封装，主要区别在于调用了这个类里面的getWritableDatabase(),getReadableDatabase()</p>
 **/
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    /**
     * 是否对数据库对象做引用计数；若为true,则共享同一个数据库对象，计数归零时close()才真正关闭数据库
     */
    private boolean refCounted;
    /**
     * 数据库引用计数
     */
    private AtomicInteger openCount = new AtomicInteger(0);

    /**
     * Optional; every use is null-checked, so nothing is logged until setLogger is called.
     */
    protected Logger logger;

    /**
     * 数据库对象
     */
    private volatile SQLiteDatabase database;

    /**
     * No cursor factory is passed, and the error handler only logs the path of a corrupt database.
     * The counting mode is fixed for the helper's lifetime.
     */
    public BaseDatabaseHelper(Context context, String name, int version, boolean refCounted) {
        super(context, name, null, version, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase db) {
                Log.e(TAG, "database onCorruption(). name: " + db.getPath());
            }
        });
        this.refCounted = refCounted;
    }

    public BaseDatabaseHelper(Context context, String name, int version) {
        this(context, name, version, true);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // do nothing.
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // do nothing.
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws when the stored version is newer than the
     * requested one. Overriding it turns a downgrade into a warning with no schema change.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (logger != null) {
            logger.warn(TAG, "onDowngrade() oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Without counting, each call is forwarded unchanged, and the counter and cached handle
        // are never touched.
        if (!refCounted) {
            return super.getWritableDatabase();
        }
        synchronized (this) {
            // Only the call that raises the count to 1 opens the database. For example, two
            // acquisitions give counts 1 and 2, and the second simply returns the handle stored by
            // the first.
            if (openCount.incrementAndGet() == 1) {
                SQLiteDatabase db;
                try {
                    db = super.getWritableDatabase();
                } catch (RuntimeException e) {
                    // Undoes the increment so the count matches successful opens and the next call
                    // tries to open again.
                    openCount.decrementAndGet();
                    throw e;
                }
                database = db;
            } else {
                if (logger != null) {
                    logger.info(TAG, "getWritableDatabase() hit to cache, count: " + openCount.get());
                }
            }
        }
        return database;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (!refCounted) {
            return super.getReadableDatabase();
        }
        synchronized (this) {
            // Shares the same counter and cached handle as getWritableDatabase, so whichever
            // method is called first decides which object later callers of either method get.
            if (openCount.incrementAndGet() == 1) {
                SQLiteDatabase db;
                try {
                    db = super.getReadableDatabase();
                } catch (RuntimeException e) {
                    openCount.decrementAndGet();
                    throw e;
                }
                database = db;
            } else {
                if (logger != null) {
                    logger.info(TAG, "getReadableDatabase() hit to cache, count: " + openCount.get());
                }
            }
        }
        return database;
    }

    @Override
    public void close() {
        if (!refCounted) {
            super.close();
            return;
        }
        synchronized (this) {
            // Continuing the example, the first close drops the count to 1 and is ignored, and the
            // second reaches 0 and closes. Clamping at 0 stops extra close calls from driving the
            // count negative, so the next acquisition sees 1 and reopens.
            if (openCount.decrementAndGet() <= 0) {
                openCount.set(0);
                super.close();
                if (database != null && database.isOpen()) {
                    database.close();
                    database = null;
                }
            } else {
                if (logger != null) {
                    logger.info(TAG, "close() is ignored!! count: " + openCount.get());
                }
            }
        }
    }

    /**
     * 删除除系统表外的所有表；删除过程出错或事务失败时返回false
     */
    protected boolean dropAllTables(SQLiteDatabase db) {
        boolean result = true;
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getCount() > 0) {
                        do {
                            String name = cursor.getString(0);
                            if (!TextUtils.isEmpty(name) && !"android_metadata".equals(name) && !"sqlite_sequence".equals(name)) {
                                String sql = "DROP TABLE IF EXISTS " + name;
                                db.execSQL(sql);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // Tables already dropped stay dropped; the error only flips the result, and
                    // the transaction is still marked successful below.
                    result = false;
                    if (logger != null) {
                        logger.info(TAG, "DROP TABLE SQL Failed!!! ", e);
                    }
                } finally {
                    CloseUtils.close(cursor);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (logger != null) {
                logger.info(TAG, "dropAllTables() Failed!!! ", e);
            }
            return false;
        } finally {
            CloseUtils.close(db);
        }
        return result;
    }

    /**
     * Exceptions are logged and swallowed, so the caller gets no sign that the statement failed.
     */
    protected void executeSql(SQLiteDatabase db, String sql) {
        try {
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            if (logger != null) {
                logger.error(TAG, "createTable() Failed!!! ", exp);
            }
        } finally {
            CloseUtils.close(db);
        }
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

}
