package com.vivo.analytics.dao;

public interface Logger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void info(String tag, String msg, Throwable t);

    void warn(String tag, String msg);

    void error(String tag, String msg, Throwable t);
}
