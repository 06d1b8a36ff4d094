/*
 * Builds and caches converters that turn an ExecutionResult into the declared return type of a
 * data-access call. create checks a cache keyed by return type, then asks TypeUtils whether the
 * combination is supported. createConverter picks a query converter for operation type 1 or a
 * scalar converter for types 2, 3, 5 and 6, and stores it under a lock with a second check. Query
 * results become one entity, a list of entities or a count read from the cursor. Other results
 * become a row count, a success flag, the stored throwable or null.
 */
package com.vivo.analytics.dao;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * <p>实现各种场景的数据结果的转换工厂</p>
 * <ul>
 * <li>将查询的cursor转换为单实体</li>
 * <li>将查询的cursor转换为数组</li>
 * <li>将各种类型的字段转换为整数或者长整型</li>
 * <ul/>
 *
 */
final class CursorConvertFactory extends BodyConverter.ConverterFactory {
    private static final String TAG = "ConvertFactory";

    /**
     * Serialises creation so two threads asking for the same new type end up storing and returning
     * one converter.
     */
    private final Object lock = new Object();

    /**
     * 缓存处理器，如果缓存里存在，则不用再创建处理器
     */
    private final Map<Type, BodyConverter<ExecutionResult, ?>> converterCache = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public BodyConverter<ExecutionResult, ?> create(final int type, final Type returnType, Class<?> rawType) {
        // A lock-free hit. The key is only the return type, so a converter cached for one
        // operation type is also returned for another with the same return type.
        BodyConverter<ExecutionResult, ?> converter = converterCache.get(returnType);
        if (converter != null) {
            return converter;
        }

        if (TypeUtils.isSupported(type, returnType, rawType)) {
            return createConverter(type, returnType, rawType);
        }
        // Null means this factory cannot convert the requested type.
        return null;
    }

    private BodyConverter<ExecutionResult, ?> createConverter(final int operationType, final Type returnType,
        Class<?> rawType) {
        BodyConverter<ExecutionResult, ?> converter = converterCache.get(returnType);
        if (converter != null) {
            return converter;
        }

        synchronized (lock) {
            // Checked again under the lock, because another thread may have stored a converter
            // between the first lookup and taking the lock.
            converter = converterCache.get(returnType);
            if (converter != null) {
                return converter;
            }
            // 操作类型1为查询，结果来自cursor
            switch (operationType) {
                case 2:
                case 3:
                case 5:
                case 6:
                    converter = createScalarConverter(returnType, rawType);
                    break;
                case 1:
                    converter = createReadConverter(returnType, rawType);
                    break;
                default:
                    // do nothing
                    break;
            }
            // Unsupported combinations are not cached, so they are worked out again on every call.
            if (converter != null) {
                converterCache.put(returnType, converter);
                return converter;
            }
            return null;
        }
    }

    private BodyConverter<ExecutionResult, ?> createReadConverter(final Type returnType, final Class<?> rawType) {
        BodyConverter<ExecutionResult, ?> converter = null;
        // For an entity type, returnType itself is used as the entity class.
        if (DbEntity.class.isAssignableFrom(rawType)) {
            converter = new EntityConverter((Class<? extends DbEntity>) returnType);
        } else if (rawType == List.class) {
            // Only a parameterised List whose element type is a DbEntity gets a converter. A raw
            // List, or a list of anything else, yields null.
            if (returnType instanceof ParameterizedType) {
                Type[] genericTypes = ((ParameterizedType) returnType).getActualTypeArguments();
                if (DbEntity.class.isAssignableFrom(TypeUtils.getRawType(genericTypes[0]))) {
                    converter = new ListConverter((Class<? extends DbEntity>) genericTypes[0]);
                }
            }
        } else if (rawType == Integer.class) {
            converter = new IntegerConverter();
        } else if (rawType == Long.class) {
            converter = new LongConverter();
        }
        return converter;
    }

    /**
     * Any raw type other than these five yields null.
     */
    private BodyConverter<ExecutionResult, ?> createScalarConverter(final Type returnType, final Class<?> rawType) {
        BodyConverter<ExecutionResult, ?> converter = null;
        if (rawType == Integer.class) {
            converter = new IntegerConverter();
        } else if (rawType == Long.class) {
            converter = new LongConverter();
        } else if (rawType == Boolean.class) {
            converter = new BooleanConverter();
        } else if (rawType == Void.class) {
            converter = new VoidConverter();
        } else if (rawType == Throwable.class) {
            converter = new ThrowableConverter();
        }
        return converter;
    }

    /**
     * Starts from the row count and replaces it with the first column of the first row only when
     * the count is exactly 1, the SQL matches the COUNT pattern and a cursor exists. For example,
     * SELECT COUNT(*) FROM events returning one row holding 42 gives 42, while a plain SELECT of
     * one row keeps 1. A cursor error is logged, and the row count is returned.
     */
    private static long convertToCount(ExecutionResult executionResult, Logger logger) {
        long ret = executionResult.getRowCount();
        String sql = executionResult.getSql();
        // The pattern needs SELECT COUNT(expr) FROM at the start, after optional leading
        // whitespace, matched case-insensitively from SELECT on, with one whitespace character
        // before FROM.
        if (ret == 1 && !TextUtils.isEmpty(sql) &&
                Pattern.compile(COUNT_QUERY_REGEX).matcher(sql).find() && executionResult.getCursor() != null) {
            try {
                Cursor cursor = executionResult.getCursor();
                cursor.moveToFirst();
                ret = cursor.getInt(0);
            } catch (Throwable throwable) {
                if (logger != null) {
                    logger.error(TAG, "queryConvertToCount()", throwable);
                }
            }
        }
        return ret;
    }

    /**
     * 将查询的cursor转换为单实体
     */
    static final class EntityConverter implements BodyConverter<ExecutionResult, DbEntity> {
        private Class<? extends DbEntity> entityClass;

        private EntityConverter(Class<? extends DbEntity> cls) {
            this.entityClass = cls;
        }

        @Override
        public DbEntity convert(ExecutionResult executionResult, Logger logger) {
            DbEntity dbEntity = null;
            final Cursor cursor = executionResult.getCursor();
            try {
                // Only the first row is read. With no cursor or no rows the result is null.
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                    // Class.newInstance needs an accessible no-argument constructor. Failures here
                    // or in fromCursor are logged and give null, and the boolean returned by
                    // fromCursor is not checked.
                    dbEntity = entityClass.newInstance();
                    dbEntity.fromCursor(cursor);
                }
            } catch (Throwable throwable) {
                if (logger != null) {
                    logger.error(TAG, "convert()", throwable);
                }
            }

            return dbEntity;
        }
    }

    /**
     * 将查询的cursor转换为实体列表
     */
    static final class ListConverter implements BodyConverter<ExecutionResult, List<? extends DbEntity>> {
        private Class<? extends DbEntity> entityClass;

        private ListConverter(Class<? extends DbEntity> cls) {
            this.entityClass = cls;
        }

        @Override
        public List<? extends DbEntity> convert(ExecutionResult executionResult, Logger logger) {
            final Cursor cursor = executionResult.getCursor();
            List<DbEntity> dbEntries = null;
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // Sized to the row count, which is the most entries the list can hold.
                        dbEntries = new ArrayList<>(cursor.getCount());
                        do {
                            DbEntity dbEntity;
                            // Errors are caught per row, so one bad row is dropped without ending
                            // the loop. Rows for which fromCursor returns false are skipped as
                            // well.
                            try {
                                dbEntity = entityClass.newInstance();
                                if (dbEntity.fromCursor(cursor)) {
                                    dbEntries.add(dbEntity);
                                }
                            } catch (Exception e) {
                                if (logger != null) {
                                    logger.error(TAG, "convert()", e);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable throwable) {
                    if (logger != null) {
                        logger.error(TAG, "cursor exception", throwable);
                    }
                }
            }
            // Never returns null. The list is empty when there is no cursor or no rows, or when
            // the cursor failed before the list was created.
            if (dbEntries == null) {
                return Collections.emptyList();
            }
            return dbEntries;
        }

    }

    /**
     * 将各种类型的sql执行结果计算行数或者执行结果状态
     */
    static final class IntegerConverter implements BodyConverter<ExecutionResult, Integer> {
        @Override
        public Integer convert(ExecutionResult executionResult, Logger logger) {
            // Non-query results return the stored row count narrowed to int; queries go through
            // convertToCount.
            if (executionResult.getType() != 1) {
                return (int) executionResult.getRowCount();
            }

            return (int) convertToCount(executionResult, logger);
        }
    }

    /**
     * 将各种类型的sql执行结果计算行数或者执行结果状态
     */
    static final class LongConverter implements BodyConverter<ExecutionResult, Long> {
        @Override
        public Long convert(ExecutionResult executionResult, Logger logger) {
            if (executionResult.getType() != 1) {
                return executionResult.getRowCount();
            }
            return convertToCount(executionResult, logger);
        }
    }

    /**
     * 将各种类型的sql结果转换为是否执行成功
     */
    static final class BooleanConverter implements BodyConverter<ExecutionResult, Boolean> {
        @Override
        public Boolean convert(ExecutionResult executionResult, Logger logger) {
            // Type 2 counts as success unless the row count is -1, and types 3, 5 and 6 only when
            // it is positive. Any other type, including queries, gives false.
            switch (executionResult.getType()) {
                case 2:
                    return executionResult.getRowCount() != -1;
                case 3:
                case 5:
                case 6:
                    return executionResult.getRowCount() > 0;
                default:
                    return false;
            }

        }
    }

    /**
     * 将各种Throwable结果直接转换为Throwable类型
     */
    static final class ThrowableConverter implements BodyConverter<ExecutionResult, Throwable> {
        @Override
        public Throwable convert(ExecutionResult executionResult, Logger logger) {
            return executionResult.getThrowable();
        }
    }

    /**
     * 直接本type声明为Void，则直接返回空
     */
    static final class VoidConverter implements BodyConverter<ExecutionResult, Void> {
        @Override
        public Void convert(ExecutionResult executionResult, Logger logger) {
            return null;
        }
    }

    /**
     * 匹配COUNT查询的正则表达式
     */
    static final String COUNT_QUERY_REGEX = "^\\s*(?i)SELECT\\s+COUNT\\s*\\(\\s*\\S+\\s*\\)\\sFROM";
}
