/*
 * Static entry point that sends log lines to logcat and, when enabled, to a FileLogger, with its
 * switches read from system properties once at class initialization. A level method calls
 * writeLog, which adds tag, package and thread prefixes and splits the text into 4,000-character
 * pieces. It then calls dispatchLog, which decides per level whether logcat gets each piece and
 * forwards every piece to the file logger. init should run first with a context: it sets the debug
 * flag and short package name and creates the file logger at most once.
 */
package com.vivo.analytics.core.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.vivo.analytics.core.util.SystemProperties;

import java.io.File;

/**
 * 有效控制log的打印、文件输出
 */
public final class VivoLog {
    /**
     * DEFAULT_TAG is the logcat tag for every message when showTag is on; TAG is used for this
     * class's own error and debug-mode messages.
     */
    private static final String DEFAULT_TAG = "VivoData", TAG = "DLog";

    /**
     * 控制logcat中verbose、debug级别log的输出
     */
    private static final String CTRL_PROP = "persist.sys.log.ctrl";
    /**
     * 敏感信息log开关
     */
    private static final String SENSITIVE_PROP = "prop.vivodata.sensitive.log";
    /**
     * 是否将log写入文件.
     */
    private static final String FILE_LOG_PROP = "persist.vivodata.file.log";

    /**
     * log文件大小(MB)，限制在5MB~100MB
     */
    private static final String FILE_LOG_SIZE_PROP = "persist.vivodata.file.log.size";

    /**
     * 是否显示全局tag
     */
    private static final String GTAG_PROP = "persist.vivodata.log.gtag";
    /**
     * 是否显示线程信息
     */
    private static final String THREAD_PROP = "persist.vivodata.log.thread";
    /**
     * 是否显示包名信息
     */
    private static final String PACKAGE_PROP = "persist.vivodata.log.package";

    /**
     * True only when the property reads exactly "yes"; it gates verbose and debug output to
     * logcat.
     */
    private static final boolean CTRL_ENABLED = "yes".equals(SystemProperties.get(CTRL_PROP, "no"));

    /**
     * 是否调试模型
     */
    private static boolean debugMode = false;

    /**
     * These properties are read once, when the class is initialized; later changes to them are not
     * seen by this class.
     */
    private static final boolean fileLogEnabled = SystemProperties
            .get(FILE_LOG_PROP, false);

    /**
     * The value is -1 when the property is unset, and init raises that to 5 MB.
     */
    private static final int fileLogSize = SystemProperties
            .get(FILE_LOG_SIZE_PROP, -1);

    private static final boolean showTag = SystemProperties
            .get(GTAG_PROP, true);

    private static final boolean showThread = SystemProperties
            .get(THREAD_PROP, true);

    private static final boolean showPackage = SystemProperties
            .get(PACKAGE_PROP, true);

    /**
     * 是否允许打印log
     */
    public static final boolean LOG_ENABLED = CTRL_ENABLED || fileLogEnabled;

    /**
     * True only when the property is exactly "true".
     */
    public static final boolean SENSITIVE_ENABLED = SystemProperties
            .get(SENSITIVE_PROP, "false").equals("true");

    /**
     * Set by init to the last dot-separated part of the package name; used in message prefixes and
     * passed to FileLogger as the process name.
     */
    private static String shortPackage = "";

    /**
     * Stays null until init creates it and is not replaced afterwards; while it is null, output
     * goes only to logcat.
     */
    private static FileLogger fileLogger = null;

    /**
     * Each level method passes its android.util.Log level to writeLog, which prefixes and splits
     * the message.
     */
    public static void verbose(String globalTag, String msg) {
        writeLog(Log.VERBOSE, globalTag, msg, null);
    }

    public static void verbose(String globalTag, String msg, Throwable tr) {
        writeLog(Log.VERBOSE, globalTag, msg, tr);
    }

    public static void debug(String globalTag, String msg) {
        writeLog(Log.DEBUG, globalTag, msg, null);
    }

    public static void debug(String globalTag, String msg, Throwable tr) {
        writeLog(Log.DEBUG, globalTag, msg, tr);
    }

    public static void info(String globalTag, String msg) {
        writeLog(Log.INFO, globalTag, msg, null);
    }

    public static void info(String globalTag, String msg, Throwable tr) {
        writeLog(Log.INFO, globalTag, msg, tr);
    }

    public static void warn(String globalTag, String msg) {
        writeLog(Log.WARN, globalTag, msg, null);
    }

    public static void warn(String globalTag, String msg, Throwable tr) {
        writeLog(Log.WARN, globalTag, msg, tr);
    }

    public static void error(String globalTag, String msg) {
        writeLog(Log.ERROR, globalTag, msg, null);
    }

    public static void error(String globalTag, String msg, Throwable tr) {
        writeLog(Log.ERROR, globalTag, msg, tr);
    }

    /**
     * @param ctx         包管理所在的上下文，建议在Application中初始化
     * @param writeToFile 是否开启文件log输出，true无视配置值发生文件log
     */
    public static void init(Context ctx, final boolean writeToFile) {
        // Without a context, neither the debug flag nor the package is set, and no file logger is
        // created.
        if (ctx != null) {
            // Read from the context passed in, before that context is replaced by the application
            // context.
            debugMode = isDebuggable(ctx);
            ctx = ctx.getApplicationContext();
            String fullPckName = ctx.getPackageName();
            // For a package "a.b.demo", lastIndexOf returns 3 and shortPackage becomes "demo"; a
            // name with no dot keeps the whole name.
            int index = fullPckName.lastIndexOf(".");
            if (index > 0) {
                shortPackage = fullPckName.substring(index + 1);
            } else {
                shortPackage = fullPckName;
            }
        }

        // writeToFile forces file output even when the property is off. The lock and null check
        // let only the first successful call create the logger; later calls return.
        if ((fileLogEnabled || writeToFile) && ctx != null) {
            synchronized (VivoLog.class) {
                if (fileLogger != null) {
                    return;
                }

                // getExternalFilesDir can return null. In that case, or when the directory cannot
                // be made, no logger is created and a later init can try again.
                File logDir = ctx.getExternalFilesDir("vivo-data-log");
                if (logDir != null && (logDir.exists() || logDir.mkdirs())) {
                    fileLogger = new FileLogger(new File(logDir, "main.log"), shortPackage);
                    // An unset property gives -1, which is raised to 5 (5,242,880 bytes); 250 is
                    // cut to 100; 20 gives 20 × 1024 × 1024 = 20,971,520 bytes.
                    int maxSizeInMB = fileLogSize;
                    // 控制文件大小5~100MB
                    if (maxSizeInMB < 5) { // 兜底数值
                        maxSizeInMB = 5;
                    }
                    if (maxSizeInMB > 100) {
                        maxSizeInMB = 100;
                    }
                    // The L makes the last multiplication long; after the clamp, the int part is
                    // at most 102,400, so nothing overflows.
                    long maxSize = maxSizeInMB * 1024 * 1024L;
                    fileLogger.setMaxFileSize(maxSize);
                }
            }
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean flushFileLog() {
        // Read into a local once, so the null check and the call use the same object; true means a
        // flush was queued, not that it has finished.
        FileLogger fileLoggerTmp = fileLogger;
        if (fileLoggerTmp != null) {
            fileLoggerTmp.flushPending();
            return true;
        }
        return false;
    }

    private static void writeLog(int level, String globalTag, String message, Throwable tr) {
        String msg = buildMessage(globalTag, message);
        // With showTag on, the logcat tag is DEFAULT_TAG and globalTag moves into the message
        // prefix; with it off, globalTag is the tag.
        String tag = showTag ? DEFAULT_TAG : globalTag;

        // 按每段4000字符分段输出
        for (int i = 0; i < msg.length(); ) {
            // A 9,000-character message goes out as pieces of 4,000, 4,000 and 1,000 characters,
            // each carrying the same throwable; an empty built message logs nothing, even with a
            // throwable.
            int newLine = i + 4000;
            String msgTmp = msg.length() < newLine ? msg.substring(i) : msg.substring(i, newLine);
            i = newLine;
            dispatchLog(level, tag, msgTmp, tr);
        }
    }

    private static void dispatchLog(int level, String tag, String msg, Throwable tr) {
        try {
            // Verbose and debug reach logcat only when CTRL_ENABLED; info, warn and error always
            // do. Every level goes to the file logger once it exists, and other level values are
            // ignored.
            if (level == Log.VERBOSE) {
                if (CTRL_ENABLED) {
                    if (tr == null) {
                        Log.v(tag, msg);
                    } else {
                        Log.v(tag, msg, tr);
                    }
                }
                if (fileLogger != null) {
                    fileLogger.verbose(tag, msg, tr);
                }
            } else if (level == Log.DEBUG) {
                if (CTRL_ENABLED) {
                    if (tr == null) {
                        Log.d(tag, msg);
                    } else {
                        Log.d(tag, msg, tr);
                    }
                }
                if (fileLogger != null) {
                    fileLogger.debug(tag, msg, tr);
                }
            } else if (level == Log.INFO) {
                if (tr == null) {
                    Log.i(tag, msg);
                } else {
                    Log.i(tag, msg, tr);
                }
                if (fileLogger != null) {
                    fileLogger.info(tag, msg, tr);
                }
            } else if (level == Log.WARN) {
                if (tr == null) {
                    Log.w(tag, msg);
                } else {
                    Log.w(tag, msg, tr);
                }
                if (fileLogger != null) {
                    fileLogger.warn(tag, msg, tr);
                }
            } else if (level == Log.ERROR) {
                if (tr == null) {
                    Log.e(tag, msg);
                } else {
                    Log.e(tag, msg, tr);
                }
                if (fileLogger != null) {
                    fileLogger.error(tag, msg, tr);
                }
            }
        } catch (Exception e) {
            // Exceptions from the logging calls above stop here and are reported under TAG instead
            // of reaching the caller.
            Log.e(TAG, "writeInner:" + e);
        }
    }

    private static String buildMessage(String globalTag, String message) {
        StringBuilder sb = new StringBuilder();
        // Prefix order is [globalTag]:, then [package], then [threadId][threadName] and a space,
        // then the message; each part is left out when its property is false. A null message is
        // appended as the text "null".
        String splitCh = showTag ? "[" + globalTag + "]:" : "";
        sb.append(splitCh);
        splitCh = showPackage ? "[" + shortPackage + "]" : "";
        sb.append(splitCh);
        splitCh = showThread ? "[" + Thread.currentThread().getId() + "][" + Thread.currentThread().getName() + "]" + " " : "";
        sb.append(splitCh);
        sb.append(message);

        return sb.toString();
    }

    private static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // Debuggable when the FLAG_DEBUGGABLE bit is set in the application flags.
            debuggable = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // These messages go through VivoLog itself: they always reach logcat at info level,
            // and reach the file only if a logger already exists.
            if (LOG_ENABLED) {
                VivoLog.info(TAG, "readDebugModel", e);
            }
        }

        if (LOG_ENABLED) {
            VivoLog.info(TAG, "readDebugModel: " + debuggable);
        }

        return debuggable;
    }
}
