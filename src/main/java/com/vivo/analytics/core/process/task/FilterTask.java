/*
 * Sorts each incoming event into one of three caches from the host: the delay cache, the
 * immediate-flag cache or the normal cache. The first rule that matches decides. The rules are, in
 * order, the delay flag, an invalid identifier, a disabled config, then net type 1 or an immediate
 * event passing, then the net restriction and flow control. Blocked events get a callback with
 * their reason code, except delay-flagged ones. After the loop come summary callbacks and
 * create-time statistics, and the input list is returned as it was for the next task.
 */
package com.vivo.analytics.core.process.task;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.callback.CallbackResult;
import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.util.NetworkUtils;

import java.util.Collections;
import java.util.List;

public class FilterTask extends BaseTask<List<Event>,Object> {

    private static final String TAG = "FilterTask";


    public FilterTask() {
        super("v-filter");
    }

    @Override
    protected List<Event> process(List<Event> events) {
        if(VivoLog.LOG_ENABLED){
            VivoLog.info(TAG,"Chain appId: "+appId+", events:"+events);
        }

        /*first matched rule*/
        // delay cache
        EventCache delayCache=cacheManager.getCache(Event.ORIGIN_TYPE_DELAY,false);

        // immediate cache
        EventCache immediateCache=cacheManager.getCache(Event.ORIGIN_TYPE_IMMEDIATE,true);
        // normal cache
        EventCache normalCache=cacheManager.getCache(Event.ORIGIN_TYPE_IMMEDIATE,false);

        int success=0;
        int failed=0;

        // Exactly one of success or failed goes up per event, so the two add up to events.size().
        for(Event event:events){

            boolean needDelay=false;

            // Delay-flagged events count as failed but get no callback.
            if(EventUtils.hasDelayFlag(event)){

                needDelay = true;
                failed++;

            }else if(core.getValidator().isInvalid()){

                needDelay = true;
                String msg="intercept upload for invalid identifier:"+appId+","+cacheManager.getEventType();
                dispatcher.dispatch(CallbackResult.obtain().setResult(appId,Collections.singletonList(event),Callback.CODE_INVALID_UDID,msg));
                failed++;

            }else if(cacheManager.getConfig().isDisabled()){

                needDelay = true;
                String msg="disable report data :"+appId+","+cacheManager.getEventType();
                dispatcher.dispatch(CallbackResult.obtain().setResult(appId,Collections.singletonList(event),Callback.CODE_DISABLE_UPLOAD,msg));
                failed++;

            }else if(NetworkUtils.getNetType() == 1 || EventUtils.isImmediate(event)){

                success++;

            }else if(EventUtils.isNetRestricted(event,NetworkUtils.getNetType(),cacheManager.getConfig().getLimit())){

                needDelay=true;
                String msg="net limit! curNetType:"+NetworkUtils.getNetType()+","+appId+","+cacheManager.getEventType();
                dispatcher.dispatch(CallbackResult.obtain().setResult(appId,Collections.singletonList(event),Callback.CODE_NET_LIMIT,msg));
                failed++;

            }else if(cacheManager.getFlowControl().check(1,cacheManager.getConfig(),NetworkUtils.getNetType())){

                needDelay=true;
                dispatcher.dispatch(CallbackResult.obtain().setResult(appId,Collections.singletonList(event),Callback.CODE_TRAFFIC_STATUS_LIMITED,"upload failed for traffic status limit !"));

                failed++;

            }else{
                success++;
            }

            /*move to cache*/
            int eventLength=EventUtils.getEventLength(event);

            if(needDelay){

                delayCache.add(event,eventLength);

            }else{

                // Passed events are placed by their own immediate flag, so an event that passed
                // only because of net type 1 goes to the normal cache.
                if(EventUtils.isImmediate(event)){

                    immediateCache.add(event,eventLength);
                }else{
                    normalCache.add(event,eventLength);
                }

            }
        }

        // Sizes are read after adding, so events cached by earlier calls also trigger these
        // callbacks.
        if(delayCache.size()>0){
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId, 1000,"event in delay cache"));
        }

        if(immediateCache.size()>0||normalCache.size()>0){
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId, 2000,"event in immediate cache"));
        }

        // Each nonzero count is recorded with flag 1 for passed and 0 for delayed; for example 3
        // passed and 2 delayed make two records.
        if(success>0){
            statistics.addCreateTime(success,1).flush();
        }
        if(failed>0){
            statistics.addCreateTime(failed,0).flush();
        }

        return events;
    }

}
