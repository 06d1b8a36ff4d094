/*
 * Runs one proxied DAO method invocation against SQLite. prepareResult picks a branch by the
 * ServiceMethod's operation code (1 query, 2 insert, 3 delete, 5 update, 6 create table), adds an
 * app id taken from an @AppId argument to table names, runs the statement and packs the outcome
 * into an ExecutionResult, including any Throwable it caught. execute() does this on the calling
 * thread and enqueue() on the CallbackExecutor's executor. Both then hand the result to
 * serviceMethod.toResponse and close the cursor and the helper. Each instance runs once, guarded
 * by the executed flag, so the factory builds a new one for every proxy invocation.
 */
package com.vivo.analytics.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.dao.annotation.AppId;
import com.vivo.analytics.dao.annotation.Column;
import com.vivo.analytics.dao.annotation.Limit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DaoCall，真正执行操作的类
 */
final class DaoCall<T> implements Call<T> {
    private static final String TAG = "RealCall";
    /**
     * Comes from the factory's per-class cache, so the same instance serves many calls. Every
     * execution path passes it to CloseUtils.closeHelper once the result has been converted.
     */
    private final BaseDatabaseHelper dbHelper;
    private final ServiceMethod<T, ?> serviceMethod;
    private final CallbackExecutor callbackExecutor;
    private final boolean allowMainThread;
    private final Logger logger;

    /**
     * Raw arguments of the proxied method, in the same order as the ServiceMethod's parameter
     * annotations, types and classes. The lookups below pair args[i] with annotation array i.
     */
    private final Object[] args;

    /**
     * Set by the first execute() or enqueue(). getAndSet makes a second attempt throw even when
     * two threads race, and cancel() never clears the flag.
     */
    private volatile AtomicBoolean executed = new AtomicBoolean(false);

    /**
     * Matches a case-insensitive FROM, whitespace, one word-character table name and any
     * whitespace after it. rewriteFromClause suffixes every such name with the app id.
     */
    static final String FROM_PATTERN = "(?i)FROM\\s+(\\w)+(\\s)*";

    public DaoCall(BaseDatabaseHelper dbHelper, CallbackExecutor callbackExecutor, boolean allowMainThread, Logger logger, ServiceMethod<T, ?> serviceMethod, Object[] args) {
        this.callbackExecutor = callbackExecutor;
        this.allowMainThread = allowMainThread;
        this.logger = logger;
        this.dbHelper = dbHelper;
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public T execute() {
        // The flag is set before the main-thread check, so a call rejected on the main thread
        // still counts as executed and cannot be retried.
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }

        checkMainThread(); // 检测是否在主线程执行

        // Database errors are not thrown here; they come back inside the result. A null result
        // means the operation code matched no case. Exceptions from building the statement or
        // extracting entities are not caught and propagate out of execute().
        ExecutionResult executionResult = prepareResult();
        if(logger != null && executionResult != null && executionResult.getThrowable() != null) {
            logger.error(TAG, "RealCall execute() Failed!!!", executionResult.getThrowable());
        }

        T response = null;
        try {
            // toResponse receives the result even when it carries a Throwable. Any exception it
            // throws is logged and swallowed, so a conversion failure makes execute() return null
            // instead of raising.
            response = serviceMethod.toResponse(executionResult, logger);
        } catch (Throwable e) {
            if(logger != null) {
                logger.error(TAG, "toResponse()", e);
            }
        }  finally {
            // Runs on success and on conversion failure, releasing the cursor before the helper it
            // came from.
            if (executionResult != null) {
                CloseUtils.closeCursor(executionResult.getCursor());
            }
            CloseUtils.closeHelper(dbHelper);
        }

        return response;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        TypeUtils.checkNotNull(callback, "callback == null");

        // Shares the one-shot flag with execute(), so a call can be either executed or enqueued,
        // not both.
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }

        // 使用CallbackExecutor执行
        callbackExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // No main-thread check applies here: the database work and both callback methods
                // run inside this Runnable on the executor's thread.
                ExecutionResult executionResult = prepareResult();
                Throwable throwable = executionResult != null ? executionResult.getThrowable() : null;
                // A database failure skips toResponse entirely. The cursor and helper are closed
                // before onFailure is called.
                if (throwable != null) {
                    if(logger != null) {
                        logger.error(TAG, "RealCall enqueue() Failed!!!", throwable);
                    }
                    CloseUtils.closeCursor(executionResult.getCursor());
                    CloseUtils.closeHelper(dbHelper);
                    callback.onFailure(DaoCall.this, throwable);
                    return ;
                }

                T response = null;
                try {
                    // A null executionResult (unknown operation code) still reaches toResponse
                    // here, because its throwable was taken as null.
                    response = serviceMethod.toResponse(executionResult, logger);
                } catch (Throwable e) {
                    throwable = e;
                    if(logger != null) {
                        logger.error(TAG, "toResponse()", e);
                    }
                } finally {
                    if (executionResult != null) {
                        CloseUtils.closeCursor(executionResult.getCursor());
                    }
                    CloseUtils.closeHelper(dbHelper);
                }

                // Conversion failures are reported through onFailure; otherwise onResponse
                // receives the converted value, which may itself be null.
                if(throwable != null) {
                    if (logger != null) {
                        logger.error(TAG, "RealCall toResponse() Failed!!!", throwable);
                    }
                    callback.onFailure(DaoCall.this, throwable);
                } else {
                    callback.onResponse(DaoCall.this, response);
                }
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return this.executed.get();
    }

    @Override
    public void cancel() {
        // 不支持取消
    }

    @Override
    public boolean isCanceled() {
        // 不支持取消
        return false;
    }

    /**
     * Each database step sits in its own try, so its Throwable lands in the ExecutionResult, while
     * statement building and entity extraction run outside those blocks. The count slot carries
     * the cursor size, a row id, the affected rows or 0, depending on the branch.
     */
    private ExecutionResult prepareResult() {
        switch (serviceMethod.getOperationType()) {
            // The table name is empty, so appendAppId leaves it alone and the whole getSql() text
            // becomes the selection, with its FROM table names suffixed by the app id.
            case 1: {
                // WHERE 部分
                SqlStatement statement = buildStatement("", serviceMethod.getSql(), serviceMethod.getParameterAnnotations(), this.args);
                Cursor cursor = null;
                int count = 0;
                Throwable throwable = null;
                try {
                    cursor = query(statement);
                    // getCount is inside the try, so anything it throws is captured along with
                    // query failures.
                    count = cursor != null ? cursor.getCount() : 0;
                } catch (Throwable t) {
                    throwable = t;
                }

                return new ExecutionResult(1, statement.selection, statement.selectionArgs, "", "", cursor, count, throwable);
            }

            case 2: {
                Throwable throwable = null;
                // The insert targets the table name plus _appId when an @AppId string argument
                // exists; for example, events and 1001 give events_1001.
                String tableName = appendAppId(serviceMethod.getTableName(), serviceMethod.getParameterAnnotations(), this.args);

                List<Entity> entities = extractEntities(serviceMethod.getParameterTypes(), serviceMethod.getParameterClasses(), this.args);

                long id = -1;
                try {
                    // id ends as the row id of the last inserted entity, or -1 when the entity
                    // list was empty.
                    id = insert(tableName, entities);
                } catch (Throwable t) {
                    throwable = t;
                }

                return new ExecutionResult(2, "", null, tableName, "", null, id, throwable);
            }
            // When both the table name and the where clause are empty, getSql() is treated as a
            // complete DELETE statement run through execSQL, and the count stays 0. Otherwise a
            // table-and-where delete reports the number of rows removed.
            case 3: {
                // WHERE 部分
                boolean isBlankSelection = isBlankSelection(serviceMethod.getTableName(), serviceMethod.getWhereClause());
                // 当tableName为空，外部传入的表达式为delete语句
                SqlStatement statement = isBlankSelection ? buildStatement("", serviceMethod.getSql(), serviceMethod.getParameterAnnotations(), this.args) :
                        buildStatement(serviceMethod.getTableName(), serviceMethod.getWhereClause(), serviceMethod.getParameterAnnotations(), this.args);

                Throwable throwable = null;
                int count = -1;
                try {
                    count = delete(isBlankSelection, statement);
                } catch (Throwable t) {
                    throwable = t;
                }

                return new ExecutionResult(3, statement.selection, statement.selectionArgs, statement.tableName, statement.selection, null, count, throwable);
            }

            // Only the first extracted entity is written into the rows matched by the where
            // clause. With no entity argument nothing runs and the count stays -1.
            case 5: {
                // WHERE 部分
                SqlStatement statement = buildStatement(serviceMethod.getTableName(), serviceMethod.getWhereClause(), serviceMethod.getParameterAnnotations(), this.args);
                List<Entity> entities = extractEntities(serviceMethod.getParameterTypes(), serviceMethod.getParameterClasses(), this.args);

                Throwable throwable = null;
                long count = -1;
                try {
                    Entity entity = entities != null && entities.size() > 0 ? entities.get(0) : null;
                    if(null != entity) {
                        count = update(statement, entity);
                    }
                } catch (Throwable t) {
                    throwable = t;
                }

                return new ExecutionResult(5, statement.selection, statement.selectionArgs, statement.tableName, statement.selection, null, count, throwable);
            }

            // appId is empty when no @AppId string argument exists. createTable passes it to a
            // TableHelper and ignores it for raw SQL.
            case 6: {
                String create = serviceMethod.getSql();

                String appId = extractAppId(serviceMethod.getParameterAnnotations(), this.args);

                Throwable throwable = null;
                long id = -1;
                try {
                    id = createTable(create, appId);
                } catch (Throwable t) {
                    throwable = t;
                }

                // The create branch reports 0 on success and -1 when createTable threw.
                return new ExecutionResult(6, "", null, "", "", null, id, throwable);
            }
        }

        // Any other operation code yields null, which execute() and enqueue() pass on to
        // toResponse.
        return null;
    }

    /**
     * 创建表
     */
    private long createTable(String sql, String appId) {
        long start = 0;
        if(logger != null) {
            start = SystemClock.elapsedRealtime();
        }

        // A TableHelper takes precedence and receives only the app id, so the sql text is not used
        // in that case. A plain helper needs non-empty sql, otherwise the call throws.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if(dbHelper instanceof TableHelper) {
            TableHelper tableHelper = (TableHelper)dbHelper;
            tableHelper.createTables(database, appId);
        } else if(!TextUtils.isEmpty(sql)) {
            dbHelper.executeSql(database, sql);
        } else {
            throw new IllegalArgumentException("create(" + appId + ") Failed!!! mDatabaseHelper is not AppIdDBHelper.");
        }

        if(logger != null) {
            long end = SystemClock.elapsedRealtime();
            logger.info(TAG, "CREATE appId: " + appId + ", database: " + dbHelper.getDatabaseName()
                    + ", useTime: " + (end - start) + " ms");
        }

        // Always 0, because creating tables has no row count to report.
        return 0;
    }

    private Cursor query(SqlStatement statement) {
        long start = 0;
        if(logger != null) {
            start = SystemClock.elapsedRealtime();
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String selection = statement.selection;
        // limit stays -1 unless a @Limit argument set it, and a limit of 0 is treated as none. For
        // example, limit 20 appends LIMIT 20 to the end of the full SQL text.
        if(statement.limit > 0) {
            selection = selection + " LIMIT " + statement.limit;
        }
        // selection holds a complete SELECT statement, not a WHERE clause, so rawQuery runs it
        // as-is with the @Column values bound to its ? placeholders in parameter order.
        Cursor cursor = database.rawQuery(selection, statement.selectionArgs);

        if(logger != null) {
            long end = SystemClock.elapsedRealtime();
            StringBuilder log = new StringBuilder();
            log.append("QUERY() -- SQL: ").append(selection)
                    .append(", args: ").append(formatArgs(statement.selectionArgs))
                    .append(", count: ").append(cursor != null ? cursor.getCount() : 0)
                    .append(", database: ").append(dbHelper.getDatabaseName())
                    .append(", useTime: ").append((end - start)).append(" ms");
            logger.info(TAG, log.toString());
        }

        return cursor;
    }

    /**
     * An empty table name together with an empty where clause marks a delete whose whole SQL comes
     * from getSql().
     */
    private boolean isBlankSelection(String tableName, String selection) {
        return TextUtils.isEmpty(tableName)
                && TextUtils.isEmpty(selection);
    }

    private int delete(boolean isBlankSelection, SqlStatement statement) {
        long start = 0;
        if(logger != null) {
            start = SystemClock.elapsedRealtime();
        }

        int count = 0;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            // 开启事务
            database.beginTransaction();

            // The raw path uses execSQL, which reports no row count, so count stays 0 for it.
            if (isBlankSelection) {
                database.execSQL(statement.selection);

                if(logger != null) {
                    long end = SystemClock.elapsedRealtime();
                    logger.info(TAG, "DELETE: " + statement.selection + ", useTime: " + (end - start) + " ms");
                }
            } else {
                // The table delete returns the number of rows removed, using the suffixed table
                // name and the @Column values as arguments.
                count = database.delete(statement.tableName, statement.selection, statement.selectionArgs);

                if(logger != null) {
                    long end = SystemClock.elapsedRealtime();
                    logger.info(TAG, "DELETE() -- tableName: " + statement.tableName
                            + ", whereClause: " + statement.selection
                            + ", args: " + formatArgs(statement.selectionArgs)
                            + ", count: " + count
                            + ", database: " + dbHelper.getDatabaseName()
                            + ", useTime: " + (end - start) + " ms");
                }
            }

            // Reached only when no exception occurred. If any step throws, endTransaction in
            // finally ends the transaction without marking it successful, and the delete is rolled
            // back.
            database.setTransactionSuccessful();
        } finally {
            // 关闭事务
            CloseUtils.endTransaction(database);
        }

        return count;
    }

    private long insert(String tableName, List<Entity> entities) {
        long id = -1;

        long start = 0;
        if(logger != null) {
            start = SystemClock.elapsedRealtime();
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        SQLiteStatement sqLiteStatement = null;
        try {
            // 开启事务
            database.beginTransaction();

            String insertSql = "";
            ContentValues values = new ContentValues();
            // One transaction covers all entities, so either every insert commits or none does.
            for(Entity temp : entities) {
                // Clearing first drops keys left from the previous entity. The returned
                // ContentValues replaces values in case toContentValues hands back a different
                // object.
                values.clear();
                values = temp.toContentValues(values);
                // The INSERT is compiled once from the first entity's columns and then reused, so
                // every later entity must produce the same columns in the same order for the
                // bindings to line up.
                if(TextUtils.isEmpty(insertSql)) {
                    insertSql = SqlUtils.buildInsertSql(tableName, values);
                    if(logger != null) {
                        logger.debug(TAG, "insert sql: " + insertSql);
                    }
                    sqLiteStatement = database.compileStatement(insertSql);
                }

                // Bindings are cleared for each row so that values from the previous entity cannot
                // remain in slots this one leaves unbound.
                sqLiteStatement.clearBindings();
                // A failed bind is only logged; the insert below still runs with whatever was
                // bound.
                if(!SqlUtils.bindArgs(sqLiteStatement, SqlUtils.toBindArgs(values)) && logger != null) {
                    logger.debug(TAG, "bindStatementArgs failed!!!");
                }

                if(null != sqLiteStatement) {
                    // executeInsert returns the new row id. The value is overwritten for each
                    // entity, so the method returns the last one.
                    id = sqLiteStatement.executeInsert();
                }
            }

            database.setTransactionSuccessful();
        } finally {
            // The statement is closed before the transaction ends. On an exception
            // setTransactionSuccessful was skipped, so the whole batch is rolled back.
            CloseUtils.closeStatement(sqLiteStatement);
            // 关闭事务
            CloseUtils.endTransaction(database);
        }

        if(logger != null) {
            long end = SystemClock.elapsedRealtime();
            logger.info(TAG, "INSERT() -- tableName: " + tableName
                    + ", value count: " + entities.size()
                    + ", id: " + id
                    + ", database: " + dbHelper.getDatabaseName()
                    + ", useTime: " + (end - start) + " ms");
        }

        return id;
    }

    private long update(SqlStatement sqlStatement, Entity entity) {
        long count;

        long start = 0;
        if(logger != null) {
            start = SystemClock.elapsedRealtime();
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            // 开启事务
            database.beginTransaction();

            ContentValues values = new ContentValues();
            // update returns the number of rows changed. The fresh ContentValues is filled by the
            // entity and passed straight in, with the @Column values bound to the where clause.
            count = database.update(sqlStatement.tableName, entity.toContentValues(values), sqlStatement.selection, sqlStatement.selectionArgs);

            database.setTransactionSuccessful();
        } finally {
            // 关闭事务
            CloseUtils.endTransaction(database);
        }

        if(logger != null) {
            long end = SystemClock.elapsedRealtime();
            logger.info(TAG, "UPDATE() -- tableName: " + sqlStatement.tableName
                    + ", whereClause: " + sqlStatement.selection
                    + ", args: " + formatArgs(sqlStatement.selectionArgs)
                    + ", count: " + count
                    + ", database: " + dbHelper.getDatabaseName()
                    + ", useTime: " + (end - start) + " ms");
        }

        return count;
    }

    /**
     * 提取Entity列表
     */
    private List<Entity> extractEntities(Type[] parameterTypes, Class<?>[] parameterClasses,
                                         Object[] args) {
        // Parameters are scanned in order and the first match wins. An Entity parameter ends the
        // scan even when its argument is null, which leaves an empty list. A List parameter counts
        // only when its element type is an Entity and its argument is non-null; otherwise scanning
        // continues.
        List<Entity> entities = null;
        for (int p = 0, count = parameterTypes.length; p < count; p++) {
            // 取出参数类型
            Class<?> rawParameterType = parameterClasses[p];
            if (Entity.class.isAssignableFrom(rawParameterType)) {
                if (null != args[p]) {
                    if (null == entities) {
                        entities = new ArrayList<>(1);
                    }
                    entities.add((Entity) args[p]);
                }
                break;
            } else if (rawParameterType == List.class) {
                // A List parameter must be declared with a type argument, because its Type is cast
                // to ParameterizedType to read the element type.
                Type elementType = ((ParameterizedType) parameterTypes[p]).getActualTypeArguments()[0];
                if (Entity.class.isAssignableFrom(TypeUtils.getRawType(elementType)) && null != args[p]) {
                    // The caller's list is used directly, not copied.
                    entities = (List<Entity>) args[p];
                    break;
                }
            }
        }

        // Never returns null, so insert and update can use the result without a null check.
        return entities != null ? entities : Collections.<Entity>emptyList();
    }

    private String extractAppId(Annotation[][] parameterAnnotationsArray, Object[] args) {
        for (int q = 0, count = parameterAnnotationsArray.length; q < count; q++) {
            if (parameterAnnotationsArray[q].length > 0
                    && (parameterAnnotationsArray[q][0] instanceof AppId && args[q] instanceof String)) {
                // Appid
                return (String) args[q];
            }
        }

        return "";
    }

    /**
     * construct SQL statement
     */
    private SqlStatement buildStatement(String tableName, String whereClause, Annotation[][] whereParameterAnnotationsArray,
                                        Object[] whereArgs) {
        // FROM rewriting and table suffixing use the same app id. An empty table name passes
        // through unchanged, which the query and raw-delete branches rely on.
        String selection = rewriteFromClause(whereClause, whereParameterAnnotationsArray, whereArgs);
        return buildParams(appendAppId(tableName, whereParameterAnnotationsArray, whereArgs),
                selection, whereParameterAnnotationsArray, whereArgs);
    }

    private String appendAppId(String tableName, Annotation[][] whereParameterAnnotationsArray, Object[] whereArgs) {
        if(!TextUtils.isEmpty(tableName)) {
            String appId = extractAppId(whereParameterAnnotationsArray, whereArgs);
            // For example, table events with app id 1001 becomes events_1001, and an empty app id
            // leaves events unchanged.
            tableName = !TextUtils.isEmpty(appId) ? tableName + "_" + appId : tableName;
        }
        return tableName;
    }

    private String rewriteFromClause(String selection, Annotation[][] whereParameterAnnotationsArray, Object[] whereArgs) {
        if(!TextUtils.isEmpty(selection)) {
            String appId = extractAppId(whereParameterAnnotationsArray, whereArgs);
            if(!TextUtils.isEmpty(appId)) {
                // The pattern is compiled on every call; (?i) makes FROM match in any letter case.
                Pattern pattern = Pattern.compile(FROM_PATTERN);
                Matcher matcher = pattern.matcher(selection);

                // 匹配位置基于原始语句，替换结果另存
                StringBuffer rewritten = new StringBuffer();
                String regex = "";
                String replacement = "";
                // Every FROM occurrence is replaced, including those in subqueries. Example with
                // app id 1001: in SELECT * FROM events  WHERE id = ? the match is FROM events plus
                // its trailing spaces, which becomes FROM events_1001 and one space, giving SELECT
                // * FROM events_1001 WHERE id = ?.
                while (matcher.find()) {
                    regex = selection.substring(matcher.start(), matcher.end());
                    replacement = regex.trim().replaceAll("\\s+", " ")
                            + "_" + appId + " ";
                    matcher.appendReplacement(rewritten, replacement);
                }
                // appendTail copies the text after the last match, or the whole text when nothing
                // matched.
                matcher.appendTail(rewritten);
                selection = rewritten.toString();
            }
        }

        return selection;
    }

    /**
     * build sql params
     */
    private SqlStatement buildParams(String tableName, String selection, Annotation[][] whereParameterAnnotationsArray,
                                               Object[] whereArgs) {
        // limit starts at -1 and selectionArgs at null, which is what callers get when the method
        // has no arguments.
        SqlStatement sqlStatement = new SqlStatement();

        // 有参数
        List<String> stringArgs = null;
        if (whereArgs != null && whereArgs.length > 0) {
            // The loop bound is the annotation array length, so it must match the argument count;
            // parameters without annotations are skipped.
            int count = whereParameterAnnotationsArray.length;
            stringArgs = new ArrayList<>(whereArgs.length);
            boolean isSetLimit = false;
            for (int q = 0; q < count; q++) {
                if (whereParameterAnnotationsArray[q].length > 0) {
                    if (whereParameterAnnotationsArray[q][0] instanceof Column) {
                        // @Column values become strings in parameter order to fill the ?
                        // placeholders. A null argument becomes the text null.
                        stringArgs.add(String.valueOf(whereArgs[q]));
                    } else if ((whereParameterAnnotationsArray[q][0] instanceof Limit) && !isSetLimit) {
                        // Only the first @Limit holding an Integer or Long is used, and a Long is
                        // narrowed with intValue. A @Limit of another type is ignored and leaves a
                        // later one free to apply. Example: (@AppId "1001", @Column 5, @Limit 20L)
                        // gives selectionArgs ["5"] and limit 20.
                        Integer limit = null;
                        if(whereArgs[q] instanceof Integer) {
                            limit = (Integer)whereArgs[q];
                        } else if(whereArgs[q] instanceof Long) {
                            limit = ((Long)whereArgs[q]).intValue();
                        }

                        if (limit != null) {
                            isSetLimit = true;

                            sqlStatement.limit = limit;
                        }
                    }
                }
            }
        }

        sqlStatement.tableName = tableName;
        sqlStatement.selection = selection;
        // With no @Column arguments selectionArgs stays null rather than becoming an empty array.
        if(null != stringArgs && stringArgs.size() > 0) {
            sqlStatement.selectionArgs = new String[stringArgs.size()];
            stringArgs.toArray(sqlStatement.selectionArgs);
        }

        return sqlStatement;
    }

    private String replaceArg(final String selection, String columnName, Object arg) {
        return arg != null ? selection.replaceAll(columnName, arg instanceof String ? "'" + arg + "'" : arg.toString()) : selection;
    }

    private void checkMainThread() {
        // Blocks only when the factory was built without allowMainThread(); enqueue never calls
        // this check.
        if (!allowMainThread && isMainThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since"
                    + " it may potentially lock the UI for a long period of time.");
        }
    }

    private static boolean isMainThread() {
        // Compares the current thread with the main Looper's thread by identity.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Renders arguments for logs as {a, b, } with a trailing separator; for example, ["5", "x"]
     * gives {5, x, }. Null or empty input gives an empty string.
     */
    private static String formatArgs(String[] stringArgs) {
        StringBuilder argsLog = new StringBuilder("");
        if (stringArgs != null && stringArgs.length > 0) {
            argsLog.append("{");
            for (String arg : stringArgs) {
                argsLog.append(arg).append(", ");
            }
            argsLog.append("}");
        }

        return argsLog.toString();
    }

    /**
     * sql语句，组成: WHERE xxx = ? AND xxx = ? ...
     * args格式，便于日志输出
     */
    private static class SqlStatement {
        public String tableName = null;
        /**
         * Holds a complete SQL statement for the query and raw-delete paths, and a WHERE clause
         * for the table delete and update paths.
         */
        public String selection = "";
        public String[] selectionArgs = null;
        /**
         * -1 means no LIMIT is appended.
         */
        public int limit = -1;
        public String extra = "";
    }
}
