/*
 * Builds a parameterized INSERT from ContentValues and binds values to an SQLiteStatement.
 * buildInsertSql and toBindArgs both walk values.keySet(), so the column order in the SQL matches
 * the order of the bind args as long as the ContentValues is not changed between the two calls.
 * bindArgs then binds the values by position.
 */
package com.vivo.analytics.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;

final class SqlUtils {

    private SqlUtils() { }

    /**
     * Example: table "t" with {a=1, b="x"} gives "INSERT INTO t(a,b) VALUES (?,?)", in key set
     * order.
     */
    public static String buildInsertSql(String table, ContentValues values) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT");
        sb.append(" INTO ");
        sb.append(table);
        sb.append('(');

        int size = (values != null) ? values.size() : 0;
        if (size > 0) {
            int i = 0;
            for (String colName : values.keySet()) {
                sb.append((i > 0) ? "," : "");
                sb.append(colName);
                i++;
            }
            sb.append(')');
            sb.append(" VALUES (");
            for (i = 0; i < size; i++) {
                sb.append((i > 0) ? ",?" : "?");
            }
        } else {
            // Null or empty values give "INSERT INTO t() VALUES (NULL)".
            sb.append(") VALUES (NULL");
        }
        sb.append(')');

        return sb.toString();
    }

    /**
     * Returns null for null or empty values, which bindArgs treats as zero arguments.
     */
    public static Object[] toBindArgs(ContentValues values) {
        int size = (values != null) ? values.size() : 0;
        Object[] bindArgs = null;
        if (size > 0) {
            int i = 0;
            bindArgs = new Object[size];
            for (String colName : values.keySet()) {
                bindArgs[i++] = values.get(colName);
            }
        }

        return bindArgs;
    }

    public static boolean bindArgs(SQLiteStatement statement, Object[] bindArgs) {
        if (statement == null) return false;

        int length = (bindArgs != null) ? bindArgs.length : 0;
        for (int i = 0; i < length; i++) {
            final Object arg = bindArgs[i];
            if (arg == null) {
                // SQLite parameter indexes start at 1, hence i + 1.
                statement.bindNull(i + 1);
            } else if (arg instanceof String) {
                statement.bindString(i + 1, (String) arg);
            } else if (arg instanceof Integer) {
                // Integer is widened to long; SQLite has one integer binding.
                statement.bindLong(i + 1, (Integer) arg);
            } else if (arg instanceof Long) {
                statement.bindLong(i + 1, (Long) arg);
            } else if (arg instanceof Double) {
                statement.bindDouble(i + 1, (Double) arg);
            } else if (arg instanceof byte[]) {
                statement.bindBlob(i + 1, (byte[]) arg);
            } else {
                // Other types, such as Boolean, Float or Short, throw here; arguments before this
                // one stay bound on the statement.
                throw new IllegalArgumentException(
                        "SQLiteStatement of bind() paramster is unknown type");
            }
        }

        // True only signals that the statement was non-null and every argument had a supported
        // type.
        return true;
    }
}
