/*
 * Runs analytics events for one app and one event type through chains of tasks, and decides when
 * to upload them right away and when to delay. processEvents runs forbid, init and filter tasks on
 * the work executor, then reacts to the result code. Code 2000 starts an immediate upload chain,
 * or a database flush when there is no network. Code 1000 schedules a delayed report and a flush
 * on a Handler. The immediate, delay and white caches, the counters and the collaborators are
 * shared with every task through the ProcessorHost getters. Upload chains re-run themselves from
 * their callbacks, so one trigger can drain several batches.
 */
package com.vivo.analytics.core.process;

import android.os.Handler;
import android.os.Looper;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.CoreContext;
import com.vivo.analytics.core.cache.EventAdapter;
import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.callback.CallbackDispatcher;
import com.vivo.analytics.core.callback.CallbackResult;
import com.vivo.analytics.core.config.EventConfig;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.process.dispatch.Dispatcher;
import com.vivo.analytics.core.process.trace.DefaultTraceProvider;
import com.vivo.analytics.core.process.trace.ParamsTraceProvider;
import com.vivo.analytics.core.process.trace.TraceProvider;
import com.vivo.analytics.core.process.executor.TaskExecutor;
import com.vivo.analytics.core.process.executor.ThreadPools;
import com.vivo.analytics.core.util.DeviceInfo;
import com.vivo.analytics.core.util.CommonUtils;
import com.vivo.analytics.core.util.EventTypes;
import com.vivo.analytics.core.process.task.DelayPrepareTask;
import com.vivo.analytics.core.process.task.DelayUploadTask;
import com.vivo.analytics.core.process.task.EventInitTask;
import com.vivo.analytics.core.process.task.FilterTask;
import com.vivo.analytics.core.process.task.ForbidEventTask;
import com.vivo.analytics.core.process.task.ImmPopTask;
import com.vivo.analytics.core.process.task.ImmUploadTask;
import com.vivo.analytics.core.process.task.PopAllTask;
import com.vivo.analytics.core.process.task.QueryTask;
import com.vivo.analytics.core.process.task.StorageTask;
import com.vivo.analytics.core.process.task.TaskChain;
import com.vivo.analytics.core.process.task.UpdateStorageTask;
import com.vivo.analytics.core.task.NamedHandler;
import com.vivo.analytics.core.warn.DataWarns;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.vivo.analytics.core.log.VivoLog.LOG_ENABLED;
import static com.vivo.analytics.core.log.VivoLog.debug;
import static com.vivo.analytics.core.log.VivoLog.info;

/**
 * 事件处理流水线
 */
public final class DataProcessor implements ProcessorHost {

    private static final String TAG = "DataProcessor";

    private static final int STATE_IDLE = 1;
    /**
     * 延迟抽取间隔
     */
    private static final int DELAY_MILLIS = 500;
    /**
     * 延迟抽取消息码
     */
    private static final int MSG_DELAY_REPORT = 2;
    /**
     * 将内存缓存存入数据库的消息码
     */
    private static final int MSG_FLUSH_DB = 3;
    /**
     * 数据库操作类
     */
    private final EventAdapter eventDb;
    /**
     * 数据抽取结果分发类
     */
    private final Dispatcher dispatcher;
    /**
     * 非wifi网络下的上报流量统计
     */
    private final TrafficStats trafficStats;
    /**
     * 工作线程池
     */
    private final TaskExecutor workExecutor;
    /**
     * 应用配置
     */
    private final EventConfig appConfig;
    /**
     * 事件类型
     */
    private int eventType;
    /**
     * Upload statistics for this appId and event type, created once from the core context and
     * passed to every TaskChain built here.
     */
    private DataWarns.DataWarn uploadStats;
    /**
     * 延迟抽取及刷新数据库的消息处理句柄
     */
    private Handler handler;
    /**
     * Final receiver of every chain result, called after this class has reacted to the result
     * code.
     */
    private CallbackDispatcher resultListener;
    private final CoreContext coreContext;
    /**
     * 立即上报计数器
     */
    private AtomicInteger immeCount = new AtomicInteger(EventTypes.DEFAULT_COUNTER);
    /**
     * 正在进行中的延迟抽取计数器
     */
    private AtomicInteger delayCount = new AtomicInteger(0);
    /**
     * 延迟抽取的数据在发送出去但是未返回时的计数
     */
    private AtomicInteger delaySendingCount = new AtomicInteger(0);
    /**
     * 等待上报的立即事件的内存缓存
     */
    private EventCache<Event> immeQueue;
    /**
     * 等待上报的延迟事件的内存缓存
     */
    private EventCache<Event> delayQueue;
    /**
     * 等待上报的白名单应用的事件内存缓存
     */
    private EventCache<Event> whiteQueue;
    /**
     * IO线程池
     */
    private final TaskExecutor ioExecutor;
    /**
     * 事件透传功能相关
     */
    private TraceProvider traceProvider;

    /**
     * Builds three in-memory caches named from the mode name of the event type plus a suffix, so
     * mode name X gives "X-imme", "X-delay" and "X-white".
     */
    public DataProcessor(CoreContext coreContext, TaskExecutor workThreadPoolExecutor, EventConfig appConfig, EventAdapter eventDb,
                  Dispatcher dispatcher, TrafficStats trafficStats, int eventType, CallbackDispatcher resultListener,
                  TaskExecutor ioExecutor) {
        this.coreContext = coreContext;
        this.eventDb = eventDb;
        this.dispatcher = dispatcher;
        this.trafficStats = trafficStats;
        this.workExecutor = workThreadPoolExecutor;
        this.appConfig = appConfig;
        this.eventType = eventType;
        uploadStats = this.coreContext.createUploadStats(appConfig.getAppId(), eventType);
        // The handler uses the core context's looper, so MSG_DELAY_REPORT and MSG_FLUSH_DB are
        // handled on that looper's thread rather than on the caller's.
        handler = new ProcessorHandler(coreContext.getLooper());
        this.resultListener = resultListener;
        immeQueue = new EventCache<>(this.appConfig.getAppId(), CommonUtils.getModeName(eventType) + "-imme");
        delayQueue = new EventCache<>(this.appConfig.getAppId(), CommonUtils.getModeName(eventType) + "-delay");
        whiteQueue = new EventCache<>(this.appConfig.getAppId(), CommonUtils.getModeName(eventType) + "-white");
        this.ioExecutor = ioExecutor;

        // Only EVENT_TYPE_TRACE gets the params-based trace provider; every other event type uses
        // the default provider.
        if (eventType == Event.EVENT_TYPE_TRACE) {
            traceProvider = new ParamsTraceProvider();
        } else {
            traceProvider = new DefaultTraceProvider();
        }
    }

    /**
     * 立即抽取上报
     *
     * @param needCheckHighwater 是否需要检查队列的起始水位值
     */
    private void uploadImmediate(boolean needCheckHighwater) {
        // Chain of pop, upload, store. The pop runs on the work executor, the upload on the shared
        // IO pool and the store on this processor's IO executor. The callback starts the chain
        // again with the highwater check on, so uploading repeats batch after batch until a result
        // code falls outside the retry set.
        new TaskChain(coreContext, this, uploadStats, new CallbackDispatcher() {
            @Override
            public void dispatch(CallbackResult result) {
                int code = result.getCode();
                // Retries on upload success and on any code in the inclusive range from
                // CODE_NET_UNAVAILABLE_EXCEPTION to CODE_NET_SERVER_EXCEPTION. Any other code ends
                // the loop.
                if (Callback.CODE_UPLOAD_SUCCEED == code || (code >= Callback.CODE_NET_UNAVAILABLE_EXCEPTION && code <= Callback.CODE_NET_SERVER_EXCEPTION)) {
                    uploadImmediate(true);
                }
                // Forwarded after the follow-up upload has been started, so listeners see every
                // result, including the ones that led to a retry.
                resultListener.dispatch(result);
            }
        }).setName("immeUpload")
                .addTask(new ImmPopTask(needCheckHighwater), workExecutor)
                .addTask(new ImmUploadTask(), ThreadPools.getIoExecutor(), true)
                .addTask(new StorageTask(), ioExecutor, true)
                .setInput("")
                .start();
    }

    /**
     * 事件处理。根据处理结果立即上报，或定时延迟上报并将内存缓存存入数据库
     *
     * @param events 添加的事件
     * @return 事件为空时返回false
     */
    public boolean processEvents(final List<Event> events) {
        // A null or empty batch starts no chain and returns false.
        if (events == null || events.size() == 0) {
            return false;
        }

        if (LOG_ENABLED) {
            info(TAG, "processEvent() appId " + appConfig.getAppId()
                    + ", count: " + events.size()
                    + ", events:" + events);
        }

        // Each of the three tasks takes and returns the list, and a task may remove events from it
        // before the next one runs.
        new TaskChain(coreContext, this, uploadStats, new CallbackDispatcher() {
            @Override
            public void dispatch(CallbackResult result) {
                // Code 2000 leads to an immediate upload when the network is available. Otherwise
                // the events stay in memory until the flush timer writes them to the database.
                if (2000 == result.getCode()) {
                    if (DeviceInfo.isNetworkAvailable()) {
                        uploadImmediate(false);
                    } else {
                        // hasMessages keeps at most one pending flush, so a burst of batches
                        // within 500 ms collapses into a single flushToDb call.
                        if (!handler.hasMessages(MSG_FLUSH_DB)) {
                            handler.sendEmptyMessageDelayed(MSG_FLUSH_DB, DELAY_MILLIS);
                        }
                    }
                } else if (1000 == result.getCode()) {
                    // For appId "65" no delay-report timer is armed, but the flush below is still
                    // scheduled.
                    if (!"65".equals(appConfig.getAppId())) {
                        // The delay interval comes from the app config, and only one delay report
                        // can be pending at a time. A pending one is not pushed back by new
                        // events.
                        long delay = appConfig.getDelayInterval();
                        if (!handler.hasMessages(MSG_DELAY_REPORT)) {
                            handler.sendEmptyMessageDelayed(MSG_DELAY_REPORT, delay);
                        }
                    }

                    if (!handler.hasMessages(MSG_FLUSH_DB)) {
                        handler.sendEmptyMessageDelayed(MSG_FLUSH_DB, DELAY_MILLIS);
                    }
                }
                // Every result is forwarded, whatever its code, including codes that scheduled
                // nothing.
                resultListener.dispatch(result);
            }
        }).setName("processEvent")
                .addTask(new ForbidEventTask(), workExecutor)
                .addTask(new EventInitTask(), workExecutor)
                .addTask(new FilterTask(), workExecutor)
                .setInput(events)
                .start();
        // True only means a chain was started. The results arrive later through the callback.
        return true;
    }

    /**
     * 延迟抽取上报接口
     * <ol>
     * <li>准备延迟抽取</li>
     * <li>将内存缓存存入数据库</li>
     * <li>查询需要发送的事件数据</li>
     * <li>上报事件数据</li>
     * <li>根据上报结果更新数据库</li>
     * </ol>
     * 回调结果为继续抽取时，继续延迟抽取直到结束
     */
    public boolean uploadDelay(String action) {
        // Snapshot of the delay counter, used here only for logging.
        int dc = delayCount.get();
        // The sending counter is read once. If it changes afterward, this call still acts on the
        // old value.
        int dsc = delaySendingCount.get();
        // 仍有发送中的延迟抽取且本次不是继续抽取时，忽略本次
        if (dsc != 0 && !"uploadDelayContinue".equals(action)) {
            if (LOG_ENABLED) {
                debug(TAG, "uploadDelay , action : " + action + ", appid " + appConfig.getAppId()
                        + " , eventType :  " + eventType + " ,this action ignore , still has delay sending count :" + dsc);
            }
            return false;
        }
        if (LOG_ENABLED) {
            debug(TAG, "uploadDelay , action : " + action + ", appid " + appConfig.getAppId()
                    + " , eventType :  " + eventType + " current has delay connection : " + dc);
        }
        // Steps: prepare on the work executor, write the memory cache to the database, query a
        // segment, upload it, and then update the stored rows from the result. The last four steps
        // run on IO executors.
        new TaskChain(coreContext, this, uploadStats, new CallbackDispatcher() {
            @Override
            public void dispatch(CallbackResult result) {
                String action = result.getMethodName();
                // Only a continue action that returns code 1001 starts another round. The
                // recursive call passes the sending-count guard because its action is the continue
                // action.
                if ("uploadDelayContinue".equals(action)
                        && result.getCode() == 1001) {
                    uploadDelay("uploadDelayContinue");
                }
                resultListener.dispatch(result);
            }
        }).setName("uploadDelay")
                .addTask(new DelayPrepareTask(), workExecutor)
                .addTask(new StorageTask(false), ioExecutor, true)
                .addTask(new QueryTask(action), ioExecutor, true)
                .addTask(new DelayUploadTask(action), ThreadPools.getIoExecutor(), true)
                .addTask(new UpdateStorageTask(action), ioExecutor, true)
                .setInput(getAppConfig().getUploadLimit())
                .start();
        // Returns true once the chain has started, whatever the upload result turns out to be.
        return true;
    }

    public boolean manualReport() {
        // Subject to the same sending-count guard, so a manual report is refused while a delayed
        // batch is still being sent.
        return uploadDelay("manualReport");
    }

    public void getPierceParams(final PierceParamsCallback pierceCallback) {
        // Trace-provider calls are queued on the work executor, the same executor that runs the
        // init task that attaches traces. The result reaches the callback on that executor's
        // thread.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = traceProvider.getPierceParams();
                // With a null callback the params are still read, and the result is then dropped.
                if (null != pierceCallback) {
                    pierceCallback.onPierceParams(map);
                }
            }
        });
    }

    public void getTraceId(final TraceIdCallback traceCallback) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String traceId = traceProvider.getTraceId(true);
                if (null != traceCallback) {
                    traceCallback.onTraceId(traceId);
                }
            }
        });
    }

    public void putPierceParam(final String key, final String value) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Fire-and-forget: the caller gets no signal when the param has been stored.
                traceProvider.putPierceParam(key, value);
            }
        });
    }

    public void removePierceParam(final String key) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                traceProvider.removePierceParam(key);
            }
        });
    }

    @Override
    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public EventAdapter getDbHelper() {
        return eventDb;
    }

    @Override
    public EventConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public TrafficStats getTrafficStats() {
        return trafficStats;
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    @Override
    public TaskExecutor getWorkExecutor() {
        return workExecutor;
    }

    @Override
    public TraceProvider getTraceProvider() {
        return traceProvider;
    }

    /**
     * 将内存缓存写入数据库
     */
    private void flushToDb() {
        // Pops the memory caches with PopAllTask(false) and stores them. When the storage result
        // carries the action "limitReport", a delayed upload with that action follows.
        new TaskChain(coreContext, this, uploadStats, new CallbackDispatcher() {
            @Override
            public void dispatch(CallbackResult result) {
                String action = result.getMethodName();
                if ("limitReport".equals(action)) {
                    uploadDelay(action);
                }
                resultListener.dispatch(result);
            }
        }).setName("flushCacheToDb")
                .addTask(new PopAllTask(false), workExecutor)
                .addTask(new StorageTask(true), ioExecutor, true)
                .setInput("")
                .start();
    }

    /**
     * 将全部内存缓存存入数据库
     */
    public void flushAll() {
        // PopAllTask(true) and the default StorageTask. The results go straight to the listener,
        // so no follow-up upload is triggered.
        new TaskChain(coreContext, this, uploadStats, resultListener)
                .setName("flushAllCacheToDb")
                .addTask(new PopAllTask(true), workExecutor)
                .addTask(new StorageTask(), ioExecutor, true)
                .setInput("")
                .start();
    }

    @Override
    public AtomicInteger getCounter(int uploadMode) {
        // Any mode other than immediate or delay falls back to the immediate counter.
        switch (uploadMode) {
            case Event.ORIGIN_TYPE_IMMEDIATE:
                return immeCount;
            case Event.ORIGIN_TYPE_DELAY:
                return delayCount;
            default:
                return immeCount;
        }
    }

    @Override
    public AtomicInteger getDelaySendingCount() {
        return delaySendingCount;
    }

    @Override
    public int getQueueSize(int uploadMode) {
        // The immediate size counts the white cache too. For example, 3 immediate and 2 white
        // events give 5. An unknown mode gives 0.
        switch (uploadMode) {
            case Event.ORIGIN_TYPE_IMMEDIATE:
                return immeQueue.memSize() + whiteQueue.memSize();
            case Event.ORIGIN_TYPE_DELAY:
                return delayQueue.memSize();
            default:
                return 0;
        }
    }

    @Override
    public EventCache<Event> getQueue(int uploadMode, boolean isWhite) {
        // isWhite takes precedence over the mode. Without it, every mode except immediate maps to
        // the delay cache.
        if (isWhite) {
            return whiteQueue;
        }

        if (uploadMode == Event.ORIGIN_TYPE_IMMEDIATE) {
            return immeQueue;
        }
        return delayQueue;
    }

    /**
     * 将立即事件和白名单事件的内存缓存取出并存入数据库
     */
    public void releaseMem() {
        // The pops happen at once on the calling thread. Only the immediate and white caches are
        // emptied, and the delay cache is left as it is. The 30 is just the initial list capacity.
        final List<Event> events = new ArrayList<>(30);
        events.addAll(immeQueue.pop());
        events.addAll(whiteQueue.pop());
        // When both caches are empty, no storage chain is started.
        if (events.size() == 0) {
            return;
        }
        // The chain has a single storage task, because the events were already popped above. A
        // "limitReport" result triggers a delayed upload, the same as in flushToDb.
        new TaskChain(coreContext, this, uploadStats, new CallbackDispatcher() {
            @Override
            public void dispatch(CallbackResult result) {
                String action = result.getMethodName();
                if ("limitReport".equals(action)) {
                    uploadDelay(action);
                }
                resultListener.dispatch(result);
            }
        }).setName("releaseMem")
                .addTask(new StorageTask(true), ioExecutor, true)
                .setInput(events)
                .start();
    }

    /**
     * 埋点事件处理流水线类的回调接收消息处理Handler
     */
    private class ProcessorHandler extends NamedHandler<Object> {
        /**
         * Receives the two timer messages on the core looper and turns each one into a chain.
         */
        private ProcessorHandler(Looper looper) {
            super(looper);
        }

        @Override
        protected String getName() {
            return "ProcessorHandler";
        }

        @Override
        protected boolean onMessage(int what, Object data) {
            switch (what) {
                case MSG_DELAY_REPORT:
                    if (LOG_ENABLED) {
                        debug(TAG, "delay upload() appId: " + appConfig.getAppId()
                                + ", eventType: " + eventType);
                    }
                    // Goes through uploadDelay, so the report is skipped while delayed data is
                    // still being sent.
                    uploadDelay("delayReport");
                    return true;
                case MSG_FLUSH_DB:
                    flushToDb();
                    return true;
            }
            // Unknown message codes are not handled here.
            return false;
        }
    }
}
