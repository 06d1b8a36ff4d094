/*
 * Runs one step of a linked chain of tasks: each task keeps its input in params, passes it to
 * process and hands the result to the next task. When the next task shares this task's executor it
 * runs inline on the same thread; otherwise the result is submitted to the next task's own
 * executor. setContext must be called before run, because run uses the timer and the shared host,
 * dispatcher and statistics taken from the TaskChain. Calling interrupt clears the link to the
 * next task, so the chain ends after the current step.
 */
package com.vivo.analytics.core.process.task;

import com.vivo.analytics.core.CoreContext;
import com.vivo.analytics.core.callback.CallbackDispatcher;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.process.ProcessorHost;
import com.vivo.analytics.core.process.executor.TaskExecutor;
import com.vivo.analytics.core.task.TimeRecorder;
import com.vivo.analytics.core.warn.DataWarns.DataWarn;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseTask<T,R> implements Runnable{

    public static final String TAG = "Task";
    private String name;
    private TaskExecutor executor;
    protected String appId;

    private T params;

    /**
     * Link to the following task, null at the end of the chain; volatile so that a clear made by
     * interrupt on one thread is seen by run on another.
     */
    private volatile BaseTask next;

    private boolean running;

    /**
     * These fields are filled in by setContext from the shared TaskChain and are package-private,
     * so the task subclasses here read them directly.
     */
    CoreContext core;
    String action;
    DataWarn statistics;
    CallbackDispatcher dispatcher;
    ProcessorHost cacheManager;
    TaskChain context;
    private TimeRecorder timer;

    BaseTask(String name){
        this(name,null);
    }

    BaseTask(String name,String action){
        this(name,action,null);
    }

    /**
     * appId comes from the host's config when a host is given and is empty otherwise; run reads it
     * again before each process call.
     */
    BaseTask(String name,String action,ProcessorHost context) {
        this.cacheManager=context;
        appId=this.cacheManager !=null?this.cacheManager.getConfig().getAppId():"";
        this.name = name;
        this.action=action;

    }

    public BaseTask setExecutor(TaskExecutor executor){
        this.executor=executor;
        return this;
    }

    /**
     * Because run reads next only after process returns, a process method that calls interrupt
     * stops the chain right after itself.
     */
    void interrupt() {
        if (VivoLog.LOG_ENABLED) {
            log("interrupt",false);
        }
        this.next = null;
    }

    void setRunning(boolean isRunning) {
        this.running = isRunning;
    }

    /**
     * Must run before run(), which uses the timer without a null check.
     */
    public BaseTask  setContext(TaskChain context){
        this.context=context;
        this.core =context.getCoreContext();
        this.cacheManager =context.getHost();
        this.statistics=context.getUploadStats();
        this.dispatcher=context.getResultListener();
        this.timer =context.timer;
        return this;
    }

    void setNext(BaseTask next) {
        this.next = next;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public void run(){

        // params is read once into a local; a null input makes the task return without processing
        // or passing anything on.
        T request=params;

        if(request==null){
            if(VivoLog.LOG_ENABLED){
                log("illegal state: null params!!!",true);
            }
            return;
        }

        // checkParams only checks types in debug mode, so outside debug mode every non-null input
        // goes through.
        if(!checkParams(request)){
            if(VivoLog.LOG_ENABLED){
                log("illegal state, params type: "+params.getClass().getName()+",require type: "+getParamsClass().getName(),true);
            }
            return;
        }
        timer.start(this.name);

        // appId is refreshed here because the host's config may differ from when the task was
        // built.
        appId=cacheManager!=null?cacheManager.getConfig().getAppId():"";
        R response=this.process(params);

        long useTime = timer.elapsed();
        if(VivoLog.LOG_ENABLED){
            log("useTime: "+useTime+" ms",false);
        }

        // Same executor: the response becomes the next task's params and its run is called
        // directly, so a stretch of same-executor tasks runs as nested calls on one thread.
        // Different executor: submit queues the next task with the response.
        BaseTask next=this.next;
        if(next!=null){
            if(next.executor==this.executor){// the same thread
                next.params=response;
                next.run();
            }else{// next task will be executed on another thread
                next.submit(response);
            }
        }else{
            if(VivoLog.LOG_ENABLED){
                log("complete",false);
            }
        }

    }

    /**
     * Stores the input and queues this task; setExecutor must have been called first.
     */
    public void submit(T input){
        this.params=input;
        this.executor.execute(this);
    }



    protected abstract R process(T input);

    /**
     * In debug mode the input must be an instance of the class found for the first type argument;
     * Object, the fallback, accepts any input.
     */
    private boolean checkParams(T params){
        if(!VivoLog.isDebugMode()){// assert on debug
            return true;
        }
        Class requireParamsClass=getParamsClass();
        return requireParamsClass.isInstance(params);
    }

    private boolean checkResult(R result){
        if(!VivoLog.isDebugMode()){
            return true;
        }
        Class requireResultClass=getResultClass();
        return requireResultClass.isInstance(result);
    }

    private Class getParamsClass(){
        return getTypeArgument(0);
    }

    private Class getResultClass(){
        return getTypeArgument(1);
    }

    /**
     * 0 params
     * 1 result
     * @return Type Parameter class
     */
    private Class getTypeArgument(int index){
        // Reads the direct superclass's type arguments. For FilterTask extends
        // BaseTask<List<Event>,Object>, index 0 gives List (the raw type of List<Event>) and index
        // 1 gives Object. A direct superclass that is not parameterized, or an argument that is a
        // type variable, falls back to Object.
        Type type=this.getClass().getGenericSuperclass();
        if(type instanceof  ParameterizedType){
            Type rtn= ((ParameterizedType) type).getActualTypeArguments()[index];
            if(rtn instanceof ParameterizedType){
                Type rtnType=((ParameterizedType) rtn).getRawType();
                if(rtnType instanceof Class){
                    return (Class) rtnType;
                }
            }else if(rtn instanceof Class){
                return (Class) rtn;
            }
        }
        return Object.class;
    }

    private void log(String msg,boolean error){
        StringBuilder builder=new StringBuilder();
        // Every log line ends with the task name, appId and the host's event type.
        builder.append(msg).append(",task: ").append(this.name).append(",appId:").append(this.appId).append(",eventType：").append(cacheManager.getEventType());
        msg=builder.toString();
        if (error) {
            VivoLog.error(TAG, msg);
        } else {
            VivoLog.info(TAG, msg);
        }
    }

}
