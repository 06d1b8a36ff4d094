/*
 * Buffers log records in memory and appends them to a single file, doing all file work on one
 * worker thread. Each level call builds a record on the caller's thread and submits a WriteTask.
 * On the worker, that task checks the file, adds the record to the static pending list, and then
 * does one of two things: it flushes at once when the list reaches flushThreshold, or it schedules
 * one delayed flush message on a main-looper Handler, which later submits a FlushTask back to the
 * worker. The pending list and the handler are static, so every instance shares them. FlushTask
 * truncates the file instead of appending once it has grown to maxFileSize.
 */
package com.vivo.analytics.core.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 写log文件输出，使用{@link ExecutorService}保证文件IO操作串行执行
 */
final class FileLogger {
    private static final String LEVEL_VERBOSE = "V";
    private static final String LEVEL_DEBUG = "D";
    private static final String LEVEL_INFO = "I";
    private static final String LEVEL_WARN = "W";
    private static final String LEVEL_ERROR = "E";

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes; once the file is at least this long, the next flush
     * truncates it instead of appending.
     */
    private static final long DEFAULT_MAX_SIZE = 5 * 1024 * 1024;
    private long maxFileSize = DEFAULT_MAX_SIZE;

    /**
     * A write that brings the buffer to this many records (32 by default) flushes at once; fewer
     * records wait for the delayed flush.
     */
    private int flushThreshold = 32;
    /**
     * Delay of the main-looper flush message, 60,000 ms by default. It counts from the first
     * buffered record, because only one message is queued at a time.
     */
    private long flushDelayMillis = 60 * 1000;

    /**
     * Read by enqueue on the caller's thread; nothing sets it back to true, so once false every
     * later call is dropped.
     */
    private boolean enabled = true; // 创建文件出现异常后，设置为false
    private File logFile;
    private ExecutorService executor;
    private String processName;

    /**
     * Static, so records from every FileLogger instance go into this one list; FlushTask writes
     * and empties it.
     */
    private static LinkedList<LogRecord> pending = new LinkedList<>();

    public FileLogger(File logFile, String processName) {
        this.logFile = logFile;
        this.processName = processName;
        // One core and one maximum thread with an unbounded queue, so write, flush and clear tasks
        // run one at a time in submission order and are not refused for lack of room.
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
    }

    /**
     * Each level method only tags the record with its one-letter level and hands it to enqueue;
     * the throwable may be null.
     */
    public void verbose(String globalTag, String message) {
        enqueue(LEVEL_VERBOSE, globalTag, message, null);
    }

    public void verbose(String globalTag, String message, Throwable throwable) {
        enqueue(LEVEL_VERBOSE, globalTag, message, throwable);
    }

    public void debug(String globalTag, String message) {
        enqueue(LEVEL_DEBUG, globalTag, message, null);
    }

    public void debug(String globalTag, String message, Throwable throwable) {
        enqueue(LEVEL_DEBUG, globalTag, message, throwable);
    }

    public void info(String globalTag, String message) {
        enqueue(LEVEL_INFO, globalTag, message, null);
    }

    public void info(String globalTag, String message, Throwable throwable) {
        enqueue(LEVEL_INFO, globalTag, message, throwable);
    }

    public void warn(String globalTag, String message) {
        enqueue(LEVEL_WARN, globalTag, message, null);
    }

    public void warn(String globalTag, String message, Throwable throwable) {
        enqueue(LEVEL_WARN, globalTag, message, throwable);
    }

    public void error(String globalTag, String message) {
        enqueue(LEVEL_ERROR, globalTag, message, null);
    }

    public void error(String globalTag, String message, Throwable throwable) {
        enqueue(LEVEL_ERROR, globalTag, message, throwable);
    }

    /**
     * Takes effect at the next flush, which compares the current file length with this value.
     */
    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    /**
     * Read by each later WriteTask on the worker thread.
     */
    public void setFlushThreshold(int flushThreshold) {
        this.flushThreshold = flushThreshold;
    }

    public void setFlushDelay(long millisecondes) {
        this.flushDelayMillis = millisecondes;
    }

    /**
     * 异步操作删除log文件
     */
    public void clearFile() {
        // Queued behind earlier writes, so it deletes the file after they finish; records still in
        // pending are kept and go into a new file at the next flush.
        ClearFileTask clearFileTask = new ClearFileTask();
        executor.execute(clearFileTask);
    }

    /**
     * 异步操作执行缓存区log落地
     */
    public void flushPending() {
        // Returns at once; the write happens on the worker thread after any tasks already queued.
        FlushTask flushTask = new FlushTask();
        executor.execute(flushTask);
    }

    private void enqueue(String level, String globalTag, String message, Throwable throwable) {
        if (!enabled) {
            return;
        }

        // The record and its timestamp are built here on the calling thread, so the logged time is
        // when the call was made, not when the worker reaches it.
        WriteTask writeTask = new WriteTask(level, globalTag, message, throwable);
        executor.execute(writeTask);
    }

    private static class LogRecord {
        private String level;
        private String tag;
        private String message;

        private long timestamp;
        private Throwable throwable;

        LogRecord(String level, String tag, String message, Throwable throwable) {
            this.timestamp = System.currentTimeMillis();

            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }
    }

    private class WriteTask implements Runnable {
        private LogRecord record;

        WriteTask(String level, String globalTag, String message, Throwable throwable) {
            this.record = new LogRecord(level, globalTag, message, throwable);
        }

        @Override
        public void run() {
            // The file is checked again for every record: a null path, a path that is not a
            // regular file, or a failed create each disable the logger.
            boolean enabled = true;

            if (logFile == null) {
                enabled = false;
            } else {
                if (logFile.exists()) {
                    if (!logFile.isFile()) {
                        enabled = false;
                    }
                } else {
                    try {
                        if (!logFile.createNewFile()) {
                            enabled = false;
                        }
                    } catch (Exception eFile) {
                        enabled = false;
                    }
                }
            }

            // 文件创建失败，禁止这个Logger
            if (!enabled) {
                FileLogger.this.enabled = false;
            }
            if (!FileLogger.this.enabled) {
                return;
            }

            pending.add(record);
            // With the default threshold of 32, records 1 to 31 wait; the 32nd makes the size 32,
            // takes the else branch and flushes all 32 inline.
            if (pending.size() < flushThreshold) {
                // Created on first use and bound to the main looper; since it is static, it keeps
                // a weak link only to the FileLogger that first created it.
                if (handler == null) {
                    handler = new LogHandler(FileLogger.this);
                }

                // Only one delayed flush is queued at a time, so later records do not push it
                // back.
                if (!handler.hasMessages(MSG_FLUSH)) {
                    Message msg = handler.obtainMessage(MSG_FLUSH);
                    handler.sendMessageDelayed(msg, flushDelayMillis);
                }
            } else {
                if (handler != null) {
                    // The queued delayed flush is dropped because the inline flush below empties
                    // the buffer now.
                    handler.removeMessages(MSG_FLUSH);
                }

                FlushTask pendingTask = new FlushTask();
                // Run directly rather than submitted, so the buffer is written before any task
                // queued after this one.
                pendingTask.run();
            }
        }
    }

    private class ClearFileTask implements Runnable {

        @Override
        public void run() {
            // Nothing is done when there is no path or it is not an existing regular file; a
            // failed delete is only printed to standard output.
            if (logFile == null || !logFile.exists() || !logFile.isFile()) {
                return;
            }

            try {
                if (!logFile.delete()) {
                    System.out.println(("clear file log failed!!!"));
                }
            } catch (Exception e) {
                //ignore
            }
        }

    }

    private static final int MSG_FLUSH = 1;
    private static Handler handler;

    private static class LogHandler extends Handler {
        private WeakReference<FileLogger> owner;

        LogHandler(FileLogger owner) {
            // Uses the main looper, so the delayed flush does not depend on the current thread
            // having a looper.
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FLUSH) {
                // If the owner has been collected, the message does nothing; otherwise the flush
                // goes back to the worker thread, so no file work runs on the main thread.
                FileLogger logger = owner.get();
                if (logger != null) {
                    logger.flushPending();
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

    private class FlushTask implements Runnable {

        @Override
        public void run() {
            // The count is taken once and only that many records are written; the clear below then
            // empties the whole list.
            int count = pending.size();
            if (count > 0) {
                PrintWriter pw = null;

                try {
                    // 文件大小限制，超过后覆盖原文件
                    boolean append = logFile.length() < maxFileSize;
                    // With the default limit, a file of 5,242,880 bytes or more is opened with
                    // append false, which truncates it, and this batch starts the new file; a file
                    // just under the limit can grow past it by one batch.
                    FileOutputStream fos = new FileOutputStream(logFile, append);
                    pw = new PrintWriter(fos);

                    // Each line is the time with milliseconds, pid/processName, level/tag, a colon
                    // and the message, followed by the stack trace when there is one.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                    for (int i = 0; i < count; i++) {
                        LogRecord record = pending.get(i);

                        String timeString = sdf.format(new Date(record.timestamp));
                        String processName = android.os.Process.myPid() + "/" + FileLogger.this.processName;
                        pw.write(timeString + " " + processName + " " + record.level + "/" + record.tag + ": " + record.message);
                        pw.write("\n");
                        if (record.throwable != null) {
                            record.throwable.printStackTrace(pw);
                        }

                        // Flushed after every record, so a failure partway through a batch keeps
                        // the records already written.
                        pw.flush();
                    }
                    pending.clear();
                } catch (Exception e) {
                    // 忽略写文件异常，丢弃未写入的记录
                    pending.clear();
                } finally {
                    if (pw != null) {
                        pw.close();
                    }
                }
            }
        }
    }
}
