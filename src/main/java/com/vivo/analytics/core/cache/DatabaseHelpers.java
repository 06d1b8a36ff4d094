/*
 * Holds four EventDbHelper subclasses, one per database file (single, monitor, data report and
 * self data), each with its own version constant and an onUpgrade that walks numbered steps. Each
 * onUpgrade switches on the old version with no break between cases, so it starts at the first
 * step the stored database still needs and falls through every later one. A step's boolean result
 * is only logged, and later steps still run after one fails. Every step wraps its SQL in its own
 * transaction, which is ended in a finally block. The single, monitor and data report paths end by
 * copying rows from legacy per-suffix tables into the event table layout built by createTables,
 * and then dropping the legacy tables.
 */
package com.vivo.analytics.core.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.dao.CloseUtils;

import java.util.List;

final class DatabaseHelpers {
    /**
     * Shared by the debug output of all four helpers, whatever their database.
     */
    private static final String logTag = "EventDBHelpers";

    /**
     * Helper for SingleEventDB.db tagged with Event.EVENT_TYPE_SINGLE; its legacy rows pass
     * through four upgrade steps before they land in the event table.
     */
    static class SingleEventDbHelper extends EventDbHelper {
        /**
         * Raising this value needs a matching new case at the end of onUpgrade, since the switch
         * only knows steps up to 4→5.
         */
        private static final int version = 5;

        public SingleEventDbHelper(Context context, String suffix) {
            super(context, Event.EVENT_TYPE_SINGLE, "SingleEventDB.db", version, suffix);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // No case ends with break, so the switch acts as a ladder: oldVersion 3 runs
            // upgrade3To4 and then upgrade4To5, while oldVersion 1 runs all four steps. A false
            // result is only logged, and the next step still runs against the database as the
            // failed step left it.
            switch (oldVersion) {
                case 1:
                    boolean upgrade1_2 = upgrade1To2(db);
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(logTag, "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrade2_3 = upgrade2To3(db);
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(logTag, "onUpgrade() upgrade2_3: " + upgrade2_3);
                    }
                case 3:
                    boolean upgrade3_4 = upgrade3To4(db);
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(logTag, "onUpgrade() upgrade3_4: " + upgrade3_4);
                    }
                case 4:
                    boolean upgrade4_5 = upgrade4To5(db);
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(logTag, "onUpgrade() upgrade4_5: " + upgrade4_5);
                    }
                // Old versions outside 1–4 match no step and leave the schema untouched.
                default:
                    break;
            }
        }

        /**
         * Adds data_size to the unsuffixed single_event table. It returns true only when the ALTER
         * ran and the transaction was marked successful.
         */
        private boolean upgrade1To2(SQLiteDatabase db) {
            boolean upgrade = false;
            try {
                db.beginTransaction();

                db.execSQL("ALTER TABLE " + SingleEventColumns.TABLE_NAME + " ADD COLUMN "
                        + SingleEventColumns.DATA_SIZE + " INTEGER");

                db.setTransactionSuccessful();
                upgrade = true;
            } catch (Throwable e) {
                upgrade = false;
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(logTag, "upgrade1_2() exception!", e);
                }
            } finally {
                // Ends the transaction on both paths. When an exception skipped
                // setTransactionSuccessful, the transaction was never marked successful, so under
                // SQLiteDatabase rules its work is not kept.
                CloseUtils.endTransaction(db);
            }
            return upgrade;
        }

        /**
         * Legacy single_event column names, used by the upgrade steps in this class;
         * MonitorEventDbHelper reads TABLE_NAME from here as well.
         */
        @Deprecated
        interface SingleEventColumns {
            String TABLE_NAME = "single_event";
            String ID = "_id";
            String EVENT_ID = "event_id";
            String TASK_DATA = "single_task";
            String PARENT_ID = "parent_id";
            String EVENT_TYPE = "single_event_type";
            String ORIGIN_TYPE = "origin_type";
            String TIME = "single_time";
            String DATA_SIZE = "data_size";
        }

        /**
         * Version 2 to 3 needs no schema change for this database, so this step always reports
         * success.
         */
        private boolean upgrade2To3(SQLiteDatabase db) {
            boolean upgrade = true;
            // ~ nothing
            return upgrade;
        }


        private boolean upgrade3To4(SQLiteDatabase db) {
            // 新增 origin_type 字段，并把表按后缀 rename
            boolean upgrade = false;
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE " + SingleEventColumns.TABLE_NAME + " ADD COLUMN " + SingleEventColumns.ORIGIN_TYPE + " INTEGER");

                // The rename runs after the ALTER, inside the same transaction, so a failure keeps
                // neither change. The suffixed name it produces is the form that upgrade4To5 later
                // finds through queryTableSuffixes.
                db.execSQL("ALTER TABLE " + SingleEventColumns.TABLE_NAME +
                        " RENAME TO " + SingleEventColumns.TABLE_NAME + appendSuffix(tableSuffix));

                db.setTransactionSuccessful();
                upgrade = true;
            } catch (Throwable e) {
                upgrade = false;
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(logTag, "upgrade3_4() exception!", e);
                }
            } finally {
                CloseUtils.endTransaction(db);
            }
            return upgrade;
        }

        private boolean upgrade4To5(SQLiteDatabase db) {
            // 需要把单条事件表，转移到event表中。新表使用新结构：
            //  CREATE TABLE IF NOT EXISTS event%s
            // ( _id INTEGER PRIMARY KEY AUTOINCREMENT,
            //   event_id TEXT,
            //   data TEXT NOT NULL,
            //   parent_id INTEGER DEFAULT -1,
            //   data_type INTEGER DEFAULT 1,
            //   origin_type INTEGER,
            //   created_at INTEGER NOT NULL,
            //   data_size INTEGER )
            boolean upgrade = false;
            // Gathers the suffixes of the single_event tables present, and each is turned back
            // into a table name with appendSuffix. An empty list skips the loop, and the step
            // still reports success.
            List<String> tableNames = queryTableSuffixes(db, SingleEventColumns.TABLE_NAME);
            String srcTableName;
            String destTableName;
            try {
                db.beginTransaction();
                // All suffixes share one transaction, so a failure on any table means none of the
                // loop's changes are marked successful, for any table.
                for (String suffix : tableNames) {
                    srcTableName = SingleEventColumns.TABLE_NAME + appendSuffix(suffix);

                    // parent_id and event_id are added before the copy because the INSERT … SELECT
                    // below names them. In old rows they read as NULL, and because the copy
                    // inserts that NULL explicitly, the event table's DEFAULT -1 for parent_id
                    // does not apply.
                    db.execSQL("ALTER TABLE " + srcTableName + " ADD COLUMN " + SingleEventColumns.PARENT_ID + " INTEGER");
                    db.execSQL("ALTER TABLE " + srcTableName + " ADD COLUMN " + SingleEventColumns.EVENT_ID + " TEXT");
                    // A table whose suffix is exactly "65" is not copied into an event table; it
                    // only gets the two columns and is then passed to dropTable like the others.
                    if (!"65".equals(suffix)) {
                        destTableName = EventColumns.TABLE_NAME + appendSuffix(suffix);

                        // The CREATE statement uses IF NOT EXISTS, so an event table that already
                        // exists for this suffix is kept, and the copied rows are added to it.
                        createTables(db, suffix);
                        // 旧Single表数据导入到新的event表

                        String cloneSql = "INSERT INTO " + destTableName + " (" +
                                EventColumns.EVENT_ID + ", " + EventColumns.DATA + ", " + EventColumns.PARENT_ID + ", " + EventColumns.DATA_TYPE + ", " + EventColumns.ORIGIN_TYPE + ", " + EventColumns.CREATED_AT + ", " + EventColumns.DATA_SIZE
                                + " ) SELECT " +
                                SingleEventColumns.EVENT_ID + ", " + SingleEventColumns.TASK_DATA + ", " + SingleEventColumns.PARENT_ID + ", " + SingleEventColumns.EVENT_TYPE + ", " + SingleEventColumns.ORIGIN_TYPE + ", " + SingleEventColumns.TIME + ", " + SingleEventColumns.DATA_SIZE +
                                " FROM "
                                + srcTableName;
                        // Columns pair up by position: single_task goes to data, single_event_type
                        // to data_type and single_time to created_at. A legacy row with NULL
                        // single_task or single_time would break the NOT NULL rules on data or
                        // created_at, and the exception would end the whole step with false.
                        db.execSQL(cloneSql);
                    }
                    // Runs for every suffix, whether or not its rows were copied.
                    dropTable(db, SingleEventColumns.TABLE_NAME, suffix);
                }
                db.setTransactionSuccessful();
                upgrade = true;
            } catch (Throwable e) {
                upgrade = false;
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(logTag, "upgrade4_5() exception!", e);
                }
            } finally {
                CloseUtils.endTransaction(db);
            }

            return upgrade;
        }
    }


    /**
     * Helper for MonitorEventDB.db tagged with Event.EVENT_TYPE_MONITOR. Its legacy rows also live
     * in tables named single_event, and they move into the event layout at version 3.
     */
    static class MonitorEventDbHelper extends EventDbHelper {
        private static final int version = 3;

        public MonitorEventDbHelper(Context context, String suffix) {
            super(context, Event.EVENT_TYPE_MONITOR, "MonitorEventDB.db", version, suffix);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Same fall-through ladder as the other helpers: oldVersion 1 runs both steps, 2 runs
            // only upgrade2To3, and any other value runs none.
            switch (oldVersion) {
                case 1:
                    boolean upgrade1_2 = upgrade1To2(db);
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(logTag, "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrade2_3 = upgrade2To3(db);
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(logTag, "onUpgrade() upgrade2_3: " + upgrade2_3);
                    }
                default:
                    break;
            }
        }


        /**
         * Only renames the plain single_event table so it carries this helper's tableSuffix. No
         * column is added here, which is why upgrade2To3 adds four of them before copying.
         */
        private boolean upgrade1To2(SQLiteDatabase db) {
            boolean upgrade = false;
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE "
                        + LegacySingleEventColumns.TABLE_NAME + " RENAME TO "
                        + LegacySingleEventColumns.TABLE_NAME + appendSuffix(tableSuffix));

                db.setTransactionSuccessful();
                upgrade = true;
            } catch (Throwable e) {
                upgrade = false;
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(logTag, "upgrade1_2() exception!", e);
                }
            } finally {
                CloseUtils.endTransaction(db);
            }
            return upgrade;
        }

        /**
         * Same names as SingleEventColumns, kept separately for this database's legacy table.
         */
        @Deprecated
        interface LegacySingleEventColumns {
            String TABLE_NAME = "single_event";
            String ID = "_id";
            String EVENT_ID = "event_id";
            String TASK_DATA = "single_task";
            String PARENT_ID = "parent_id";
            String EVENT_TYPE = "single_event_type";
            String ORIGIN_TYPE = "origin_type";
            String TIME = "single_time";
            String DATA_SIZE = "data_size";
        }


        private boolean upgrade2To3(SQLiteDatabase db) {
            // Starts true and is set false only in the catch, so the result is true exactly when
            // no exception escaped the body.
            boolean upgrade = true;
            // This is the same "single_event" name as LegacySingleEventColumns.TABLE_NAME, taken
            // from the single helper's interface.
            String legacyTable = SingleEventDbHelper.SingleEventColumns.TABLE_NAME;

            List<String> tableNames = queryTableSuffixes(db, legacyTable);

            String legacyTableName;
            String evtTableName;
            try {
                db.beginTransaction();

                // One transaction covers all suffixes. Each table gets the four columns the copy
                // needs, is copied into event plus the same suffix, and is then dropped. If a
                // column already exists, its ALTER throws, none of the loop's work is marked
                // successful, and the step returns false.
                for (String tableSuffix : tableNames) {
                    legacyTableName = legacyTable + appendSuffix(tableSuffix);
                    // add legacy columns
                    db.execSQL("ALTER TABLE " + legacyTableName
                            + " ADD COLUMN " + LegacySingleEventColumns.PARENT_ID + " INTEGER");
                    db.execSQL("ALTER TABLE " + legacyTableName
                            + " ADD COLUMN " + LegacySingleEventColumns.ORIGIN_TYPE + " INTEGER");
                    db.execSQL("ALTER TABLE " + legacyTableName
                            + " ADD COLUMN " + LegacySingleEventColumns.DATA_SIZE + " INTEGER");
                    db.execSQL("ALTER TABLE " + legacyTableName
                            + " ADD COLUMN " + LegacySingleEventColumns.EVENT_ID + " TEXT");

                    // Made before the INSERT so that the destination exists; an event table that
                    // is already there is kept along with its rows.
                    createTables(db, tableSuffix);
                    evtTableName = EventColumns.TABLE_NAME + appendSuffix(tableSuffix);
                    // migrate data
                    String cloneSql = "INSERT INTO " + evtTableName + " ("
                            + EventColumns.EVENT_ID + ", "
                            + EventColumns.DATA + ", "
                            + EventColumns.PARENT_ID + ", "
                            + EventColumns.DATA_TYPE + ", "
                            + EventColumns.ORIGIN_TYPE + ", "
                            + EventColumns.CREATED_AT + ", "
                            + EventColumns.DATA_SIZE
                            + " ) SELECT "
                            + LegacySingleEventColumns.EVENT_ID + ", "
                            + LegacySingleEventColumns.TASK_DATA + ", "
                            + LegacySingleEventColumns.PARENT_ID + ", "
                            + LegacySingleEventColumns.EVENT_TYPE + ", "
                            + LegacySingleEventColumns.ORIGIN_TYPE + ", "
                            + LegacySingleEventColumns.TIME + ", "
                            + LegacySingleEventColumns.DATA_SIZE
                            + " FROM "
                            + legacyTableName;

                    // The four columns just added are NULL in every legacy row, so event_id,
                    // parent_id, origin_type and data_size all arrive as NULL in the event table.
                    db.execSQL(cloneSql);
                    // drop the legacy single_event table
                    dropTable(db, legacyTable, tableSuffix);
                }

                db.setTransactionSuccessful();

            } catch (Throwable e) {
                upgrade = false;
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(logTag, "upgrade2_3() exception!", e);
                }
            } finally {
                CloseUtils.endTransaction(db);
            }

            return upgrade;
        }
    }

    /**
     * Helper for DataReportDB.db tagged with Event.EVENT_TYPE_TRACE. Its legacy table is trace,
     * whose type codes are renumbered when the rows move into event.
     */
    static class DataReportDbHelper extends EventDbHelper {
        private static final int version = 3;

        public DataReportDbHelper(Context context, String suffix) {
            super(context, Event.EVENT_TYPE_TRACE, "DataReportDB.db", version, suffix);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Falls through as in the other helpers, so oldVersion 1 runs both steps and 2 runs
            // only the second.
            switch (oldVersion) {
                case 1:
                    boolean upgrade1_2 = upgrade1To2(db);
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(logTag, "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrade2_3 = upgrade2To3(db);
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(logTag, "onUpgrade() upgrade2_3: " + upgrade2_3);
                    }
                default:
                    break;
            }
        }

        private boolean upgrade1To2(SQLiteDatabase db) {
            // 新增 origin_type 字段，并把表按后缀 rename
            boolean upgrade = false;
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE " + TraceColumns.TABLE_NAME + " ADD COLUMN " + TraceColumns.ORIGIN_TYPE + " INTEGER");

                // Renames after the ALTER, inside one transaction; the suffixed trace table it
                // produces is what upgrade2To3 finds by suffix.
                db.execSQL("ALTER TABLE " + TraceColumns.TABLE_NAME +
                        " RENAME TO " + TraceColumns.TABLE_NAME + appendSuffix(tableSuffix));

                db.setTransactionSuccessful();
                upgrade = true;
            } catch (Throwable e) {
                upgrade = false;
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(logTag, "upgrade1_2() exception!", e);
                }
            } finally {
                CloseUtils.endTransaction(db);
            }
            return upgrade;
        }

        /**
         * Legacy trace column names. This table already uses data, parent_id and created_at, and
         * its type column becomes data_type in the event table.
         */
        @Deprecated
        interface TraceColumns {
            String TABLE_NAME = "trace";
            String ID = "_id";
            String EVENT_ID = "event_id";
            String DATA = "data";
            String PARENT_ID = "parent_id";
            String TYPE = "type";
            String ORIGIN_TYPE = "origin_type";
            String CREATED_AT = "created_at";
            String DATA_SIZE = "data_size";
        }

        private boolean upgrade2To3(SQLiteDatabase db) {
            boolean upgrade = false;
            // data_type 值改变
            // 1-> 3
            // 2-> 4
            // 3-> 2
            // 4-> 1


            // trace -> event
            String legacyTable = TraceColumns.TABLE_NAME;

            List<String> tableNames = queryTableSuffixes(db, legacyTable);

            String legacyTableName;
            String evtTableName;
            ContentValues values = new ContentValues();

            try {
                db.beginTransaction();

                // Runs once for the whole database, before any trace table is touched.
                db.execSQL("DROP INDEX IF EXISTS time_idx");
                for (String tableSuffix : tableNames) {
                    legacyTableName = legacyTable + appendSuffix(tableSuffix);
                    // add legacy columns
                    db.execSQL("ALTER TABLE " + legacyTableName
                            + " ADD COLUMN " + TraceColumns.DATA_SIZE + " INTEGER");
                    db.execSQL("ALTER TABLE " + legacyTableName
                            + " ADD COLUMN " + TraceColumns.EVENT_ID + " TEXT");

                    // negative placeholders keep the four updates from chaining into each other
                    values.clear();
                    // Worked trace: a row with type 1 becomes -3 here. The type = 2 and type = 3
                    // updates below do not match -3, so the row waits until the negation turns it
                    // into 3. Likewise 3 becomes -2 and ends at 2, and 4 becomes -1 and ends at 1.
                    values.put(TraceColumns.TYPE, -3);
                    db.update(legacyTableName, values, TraceColumns.TYPE + " = 1", null);

                    values.clear();
                    values.put(TraceColumns.TYPE, -4);
                    db.update(legacyTableName, values, TraceColumns.TYPE + " = 2", null);

                    values.clear();
                    values.put(TraceColumns.TYPE, -2);
                    db.update(legacyTableName, values, TraceColumns.TYPE + " = 3", null);

                    values.clear();
                    values.put(TraceColumns.TYPE, -1);
                    db.update(legacyTableName, values, TraceColumns.TYPE + " = 4", null);

                    // Flips every negative type back to positive, which completes the mapping.
                    // Types outside 1–4 keep their value, and any type that was already negative
                    // before this step is made positive as well.
                    db.execSQL("UPDATE " + legacyTableName + " SET " + TraceColumns.TYPE + " = -" + TraceColumns.TYPE
                            + " WHERE " + TraceColumns.TYPE + " < 0");

                    createTables(db, tableSuffix);
                    evtTableName = EventColumns.TABLE_NAME + appendSuffix(tableSuffix);
                    // migrate data
                    String cloneSql = "INSERT INTO " + evtTableName + " ("
                            + EventColumns.EVENT_ID + ", "
                            + EventColumns.DATA + ", "
                            + EventColumns.PARENT_ID + ", "
                            + EventColumns.DATA_TYPE + ", "
                            + EventColumns.ORIGIN_TYPE + ", "
                            + EventColumns.CREATED_AT + ", "
                            + EventColumns.DATA_SIZE
                            + " ) SELECT "
                            + TraceColumns.EVENT_ID + ", "
                            + TraceColumns.DATA + ", "
                            + TraceColumns.PARENT_ID + ", "
                            + TraceColumns.TYPE + ", "
                            + TraceColumns.ORIGIN_TYPE + ", "
                            + TraceColumns.CREATED_AT + ", "
                            + TraceColumns.DATA_SIZE
                            + " FROM "
                            + legacyTableName;

                    // Copies by position, with type going into data_type. data_size and event_id
                    // were only just added, so they arrive as NULL.
                    db.execSQL(cloneSql);
                    // drop the legacy trace table
                    dropTable(db, legacyTable, tableSuffix);
                }

                /*MUST have*/
                db.setTransactionSuccessful();

                // Set only after setTransactionSuccessful; the catch leaves it at its initial
                // false.
                upgrade = true;
            } catch (Throwable e) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(logTag, "upgrade2_3() exception!", e);
                }
            } finally {
                CloseUtils.endTransaction(db);
            }

            return upgrade;
        }
    }

    /**
     * Helper for SelfData.db tagged with Event.EVENT_TYPE_WARN, the one id for which onCreate
     * makes no event table. Its upgrades only remove old tables.
     */
    static class SelfDataDbHelper extends EventDbHelper {
        private static final int version = 3;

        /**
         * Unsuffixed legacy table names, read only by upgrade2To3.
         */
        @Deprecated
        String successEventTable = "success_event";
        @Deprecated
        String deletedEventTable = "deleted_event";
        @Deprecated
        String writeFailedEventTable = "write_failed_event";
        @Deprecated
        String createdEventTable = "created_event";
        @Deprecated
        String dataCostTable = "data_cost";
        @Deprecated
        String httpExceptionEventTable = "http_exception_event";

        public SelfDataDbHelper(Context context, String suffix) {
            super(context, Event.EVENT_TYPE_WARN, "SelfData.db", version, suffix);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            switch (oldVersion) {
                case 1:
                    boolean upgrade1_2 = upgrade1To2(db);
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(logTag, "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrade2_3 = upgrade2To3(db);
                    if (VivoLog.LOG_ENABLED) {
                        VivoLog.debug(logTag, "onUpgrade() upgrade2_3: " + upgrade2_3);
                    }
                default:
                    break;
            }
        }


        /**
         * Version 1 to 2 needs no SQL. An empty transaction is opened and marked successful, so
         * the step reports true unless beginning or ending the transaction throws.
         */
        private boolean upgrade1To2(SQLiteDatabase db) {
            boolean upgrade = false;
            try {
                db.beginTransaction();

                db.setTransactionSuccessful();
                upgrade = true;
            } catch (Throwable e) {
                upgrade = false;
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(logTag, "upgrade1_2() exception!", e);
                }
            } finally {
                CloseUtils.endTransaction(db);
            }

            return upgrade;
        }

        private boolean upgrade2To3(SQLiteDatabase db) {
            boolean upgrade = false;

            try {
                db.beginTransaction();

                // Each table goes through dropTable with an empty suffix, so the plain names above
                // are used. All six drops share one transaction.
                dropTable(db, successEventTable, "");
                dropTable(db, deletedEventTable, "");
                dropTable(db, writeFailedEventTable, "");
                dropTable(db, createdEventTable, "");
                dropTable(db, dataCostTable, "");
                dropTable(db, httpExceptionEventTable, "");

                db.setTransactionSuccessful();
                upgrade = true;
            } catch (Throwable e) {
                upgrade = false;
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(logTag, "upgrade2_3() exception!", e);
                }
            } finally {
                CloseUtils.endTransaction(db);
            }

            return upgrade;
        }
    }

}
