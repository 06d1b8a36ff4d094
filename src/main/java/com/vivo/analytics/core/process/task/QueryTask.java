/*
 * Fetches the next batch of stored events for a delayed upload once a series of checks pass. Two
 * counters from the host are involved. The delay-type counter counts queries and is reset when it
 * reaches DELAY_QUERY_LIMIT. The delay counter counts batches being sent, and UpdateStorageTask
 * decrements it. A failing check stops the chain, dispatches a reason code with the action and
 * returns null. On success it returns up to 50 rows and, if more remain, dispatches code 1001 with
 * the uploadDelayContinue action.
 */
package com.vivo.analytics.core.process.task;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.cache.EventSegment;
import com.vivo.analytics.core.callback.CallbackResult;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.util.Constants;
import com.vivo.analytics.core.util.NetworkUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class QueryTask extends BaseTask<Integer,EventSegment> {

    private static final String TAG = "QueryTask";

    public QueryTask() {
        super("v-query");
    }

    public QueryTask(String action){
        super("v-query",action);
    }

    @Override
    protected EventSegment process(Integer integer) {

        EventSegment result=null;
        int eventType= cacheManager.getEventType();

        AtomicInteger delayCount= cacheManager.getCounter(Event.ORIGIN_TYPE_DELAY);
        // At the limit the query counter is reset to 0. The run then stops only if batches are
        // still being sent or this run is an uploadDelayContinue follow-up; otherwise it goes on
        // to the checks below.
        if(delayCount.get()>=Constants.DELAY_QUERY_LIMIT){//当数据查询连接数超过限制，拒绝使用连接
           delayCount.set(0);
        boolean disabledJobSchedule=false;
        if(cacheManager.getDelayCounter().get()!=0||"uploadDelayContinue".equals(action)){//当延时任务连接数为零时，不会主动触发查询任务，否则从连接池连接数影响判断
            disabledJobSchedule=true;
        }
        if(VivoLog.LOG_ENABLED) {
            VivoLog.debug(TAG, "no delay connection can use,  appId: " + appId + ", eventType: " + eventType +" , action"+action+", still sending delay count : " + cacheManager.getDelayCounter().get() + (disabledJobSchedule ? " can not send " : ""));
        }
        if(disabledJobSchedule)
        {
           interrupt();
           return null;
        }
      }

      if(VivoLog.LOG_ENABLED){
        VivoLog.info(TAG,"apply():50, appId: "+appId+", eventType: "+eventType);
      }

      /*first matched rule*/
        int netType=NetworkUtils.getNetType();

        if(core.getValidator().isInvalid()){// 未获取vaid和udid

            // fail stops the chain before dispatching the reason code with this task's action.
            fail(appId,eventType,"intercept upload data for invalid identifier: ",Callback.CODE_INVAID_INTERCEPT);
            return result;
        }

        if(cacheManager.getConfig().isDisabled()){// 禁止上传

            interrupt();

            String msg="intercept upload data for disable report: "+appId+","+eventType;
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId,Callback.CODE_DISABLE_UPLOAD,action,msg));

            return result;
        }

        if(cacheManager.getConfig().isNetLimited(netType)||cacheManager.getConfig().isNetTypeBlocked(netType)){

            interrupt();

            String msg="limit by netType:"+netType+","+appId+","+eventType;
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId,Callback.CODE_NET_LIMIT,action,msg));

            return result;
        }

        // Flow control is checked with first argument 0 here, while FilterTask passes 1.
        if(cacheManager.getFlowControl().check(0,cacheManager.getConfig(),netType)){// 流量限制

            interrupt();

            String msg="upload failed for traffic status limit !";
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId,Callback.CODE_TRAFFIC_STATUS_LIMITED,action,msg));

            return result;
        }

        // DbInitTask runs inline through process, not as a step of the chain.
        new DbInitTask(cacheManager,action).process(Integer.valueOf(50));

        // retrieve data from database
        int totalCount= cacheManager.getStorage().getTotal(appId);

        // An empty table reports CODE_NO_DATA and stops before any counter is raised.
        if(totalCount<=0){
           reportEmpty(appId,eventType);
           return result;
        }

        result= cacheManager.getStorage().fetch(appId,50);

        //中断任务
        if(result==null||result.entities.isEmpty()){
            reportEmpty(appId,eventType);
            return result;
        }

        // Both counters go up only once a non-empty batch is fetched; UpdateStorageTask takes the
        // delay counter back down after writing the batch back.
        int realCount = cacheManager.getDelayCounter().incrementAndGet();
        delayCount.getAndIncrement();
        if(VivoLog.LOG_ENABLED) {
            VivoLog.debug(TAG, " appId: " + appId+", eventType: "+eventType+" add one delay connection , current connection : "+delayCount.get()+" , "+realCount+" is sending");
        }

        // For example, 120 stored rows and a 50-row batch leave 70, which triggers the continue
        // callback; 50 stored rows leave 0 and no callback.
        int upCount=totalCount-result.entities.size();

        if(VivoLog.LOG_ENABLED){
            VivoLog.info(TAG,"query data: "+appId+","+eventType+","+ result.entities.size()+" , still has "+upCount);
        }

        //如果还有未上传的数据，notify 继续上传
        if(upCount>0){
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId,1001,"uploadDelayContinue",""));
        }

        return result;
    }



    private void reportEmpty(String appId,int eventType){
        StringBuilder msg=new StringBuilder();
        msg.append("null data: ").append(appId).append(",").append(eventType);
        fail(appId,eventType,msg.toString(),Callback.CODE_NO_DATA);
    }

    private void fail(String appId,int eventType,String detail,int code){

        super.interrupt();

        dispatcher.dispatch(CallbackResult.obtain().setResult(appId,code,action,detail));
    }

}
