/*
 * Uploads a batch of events at once. It encodes them with the host's encoder, sends them through
 * the core net client and reports the outcome by callback with a result code. The request carries
 * the event count, the event type, a realtime flag taken from the first event only, and the set of
 * distinct event ids. A null or empty batch stops the chain and returns null. A success also stops
 * the chain, while an empty encoding or a network or server failure keeps it linked and returns
 * the events to the next task.
 */
package com.vivo.analytics.core.process.task;

import android.text.TextUtils;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.callback.CallbackResult;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.net.HttpRequest;
import com.vivo.analytics.core.net.HttpResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmUploadTask extends BaseTask<List<Event>,List<Event>> {

    private static final String TAG = "ImmUploadTask";

    public ImmUploadTask() {
        super("v-imm-upload");
    }

    @Override
    protected List<Event> process(List<Event> events) {
        if(events==null||events.size()==0) {

            // 任务终止
            interrupt();
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId, events,Callback.CODE_NO_DATA,"event data is null"));
            return null;

        }

        if(VivoLog.LOG_ENABLED){
            VivoLog.info(TAG,"apply:"+events);
        }

        /*extract event id set*/
        Set<String> eventIdSet=new HashSet<>();
        // Duplicate event ids collapse in the set, so it can hold fewer ids than there are events.
        for(Event event:events){
            eventIdSet.add(event.getEventId());
        }

        // The whole batch is treated as realtime or not by its first event alone.
        boolean isRealtime=EventUtils.isRealtime(events.get(0));
        int eventType= cacheManager.getEventType();
        String data= cacheManager.getEncoder().encode(cacheManager.getConfig(),events);

        // An empty encoding sends nothing; it reports CODE_NO_JSON_DATA and leaves the chain
        // linked.
        if(!TextUtils.isEmpty(data)){

            HttpRequest request= core.getNetClient().buildRequest(data,events.size(),eventType,isRealtime,eventIdSet,core, cacheManager.getConfig(), cacheManager.getFlowControl());
            HttpResponse response=core.getNetClient().send(request).getResponse();
            handleResult(response,eventType,data,events);

        }else {

            StringBuilder builder=new StringBuilder();
            builder.append("upload failed ! eventType: ").append(eventType).append(", data is null!!!");
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId, events,Callback.CODE_NO_JSON_DATA,builder.toString()));
        }

        return events;
    }

    private void handleResult(HttpResponse response,int eventType,String data,List<Event> events){

        if(!response.isNetworkOk()){

            String msg= buildMessage("has occurred a network exception! ", eventType, data);
            // The reported code is the error code plus 200; an error code of 5, for example, is
            // reported as 205.
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId, events,response.error.getCode()+200,msg));
            return ;
        }

        if(VivoLog.LOG_ENABLED){
            VivoLog.info(TAG,response.toString());
        }

        // success
        if(response.isSuccess()){

            statistics.addSuccessTime(events.size(),1).flush();

            // Data cost is recorded only when the response net type is neither 1 nor negative.
            if(response.netType!=1&&response.netType>-1){
                statistics.addDataCost(response.getCost(),10).flush();
            }

            // 任务终止
            interrupt();
            String msg=buildMessage("upload successfully! ",eventType,data);
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId, events,Callback.CODE_UPLOAD_SUCCEED,msg));

        }else{

            String msg= buildMessage("server return exception! ", eventType, data);
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId, events,Callback.CODE_NET_SERVER_EXCEPTION,msg));
        }

    }

    /**
     * With sensitive logging on and data present, this returns a JSON string of message, event
     * type and encoded payload; otherwise, or if building the JSON fails, it returns the plain
     * message.
     */
    private String buildMessage(String msg,int eventType,String data){
        if(VivoLog.SENSITIVE_ENABLED&&!TextUtils.isEmpty(data)){
            try {
                JSONObject json=new JSONObject();
                json.put("msg",msg);
                json.put("eventType",eventType);
                json.put("data",data);
                return json.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }
}
