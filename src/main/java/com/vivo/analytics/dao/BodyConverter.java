package com.vivo.analytics.dao;

import java.lang.reflect.Type;

/**
 * 将SQL执行结果转换为接口方法声明的类型
 */
public interface BodyConverter<F, T> {
    T convert(F from, Logger logger);

    abstract class ConverterFactory {
        /**
         * @param type 操作类型：1 查询，2 插入，3 删除，5 更新，6 建表
         */
        public abstract BodyConverter<ExecutionResult, ?> create(int type, Type returnType, Class<?> rawType);
    }
}
