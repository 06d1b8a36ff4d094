/*
 * Links tasks into a singly linked pipeline and starts it with one input. Each added task is bound
 * to its executor and to this chain, and the previous task is pointed at it. start() submits the
 * input only to the first task, and later tasks are reached through those links. The core context,
 * host, upload statistics and result listener are held here for the tasks to read.
 */
package com.vivo.analytics.core.process.task;

import com.vivo.analytics.core.CoreContext;
import com.vivo.analytics.core.callback.CallbackDispatcher;
import com.vivo.analytics.core.process.executor.TaskExecutor;
import com.vivo.analytics.core.process.ProcessorHost;
import com.vivo.analytics.core.task.TimeRecorder;
import com.vivo.analytics.core.warn.DataWarns;

import static com.vivo.analytics.core.log.VivoLog.LOG_ENABLED;
import static com.vivo.analytics.core.log.VivoLog.error;
import static com.vivo.analytics.core.log.VivoLog.info;

public class TaskChain {

    private static final String TAG = "Chain";

    private final CoreContext coreContext;

    private final ProcessorHost host;

    private final CallbackDispatcher resultListener;

    private final DataWarns.DataWarn uploadStats;

    /**
     * Set once in start(). Any later start() call is ignored, so each chain runs at most once.
     */
    private boolean started;

    private BaseTask lastTask;

    private BaseTask firstTask;

    /**
     * A fresh timer for each chain. It is package-visible, so tasks in this package can read it.
     */
    TimeRecorder timer;

    private String chainName;

    private Object input;

    public TaskChain(CoreContext coreContext, ProcessorHost host, DataWarns.DataWarn uploadStats
            , CallbackDispatcher callbackDispatcher) {
        this.coreContext = coreContext;
        this.host = host;
        this.timer = new TimeRecorder();
        this.resultListener = callbackDispatcher;
        this.uploadStats = uploadStats;
    }

    public TaskChain addTask(BaseTask task, TaskExecutor taskExecutor) {
        return addTask(task, taskExecutor, false);
    }

    /**
     * Tasks run in the order they are added.
     */
    public TaskChain addTask(BaseTask task, TaskExecutor taskExecutor, boolean isRunning) {
        task.setExecutor(taskExecutor)
                .setContext(this)
                .setRunning(isRunning);
        // The first add sets the head. Every later add links the new task from the current tail.
        if (firstTask == null) {
            firstTask = task;
        } else {
            lastTask.setNext(task);
        }
        lastTask = task;

        return this;
    }

    public TaskChain setInput(Object obj) {
        this.input = obj;
        return this;
    }

    public TaskChain setName(String chainName) {
        this.chainName = chainName;
        return this;
    }

    String getName() {
        return chainName;
    }

    public CoreContext getCoreContext() {
        return coreContext;
    }

    public ProcessorHost getHost() {
        return host;
    }

    public DataWarns.DataWarn getUploadStats() {
        return uploadStats;
    }

    public CallbackDispatcher getResultListener() {
        return resultListener;
    }

    void setStarted(boolean started) {
        this.started = started;
    }

    public void start() {
        if (started) {
            if (LOG_ENABLED) {
                logState("already start", false);
            }
            return;
        }

        // Needs at least one task and a non-null input. That is why callers with no real input
        // pass "" instead of null, because null would log an error and leave the chain unstarted.
        if (firstTask != null && input != null) {
            if (LOG_ENABLED) {
                logState("start", false);
            }
            setStarted(true);
            firstTask.submit(input);
        } else {
            if (LOG_ENABLED) {
                logState("start failed, illegal state!!! ", true);
            }
        }
    }

    /**
     * Builds the log line from the host's appId and event type.
     */
    private void logState(String msg, boolean isError) {
        String content = msg + ",Chain: " + chainName
                + ",AppId: " + host.getAppConfig().getAppId()
                + ",EventType: " + host.getEventType();
        if (isError) {
            error(TAG, content);
        } else {
            info(TAG, content);
        }
    }
}
