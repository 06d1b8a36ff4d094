package com.vivo.analytics.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * dao方法的操作：type 1 查询(value为SQL)，2 插入(table)，3 删除(table + where)，5 更新(table + where)，6 建表
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Sql {
    int type();

    String value() default "";

    String table() default "";

    String where() default "";
}
