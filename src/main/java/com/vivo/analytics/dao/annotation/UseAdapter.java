package com.vivo.analytics.dao.annotation;

import com.vivo.analytics.dao.BaseDatabaseHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * dao接口使用的DatabaseHelper
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UseAdapter {
    Class<? extends BaseDatabaseHelper> value();
}
