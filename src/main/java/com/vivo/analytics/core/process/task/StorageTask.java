/*
 * Saves a batch of events to the host's storage. It prepares the database, converts the events to
 * records under this app's storage limit, inserts them and reports the result by callback. With
 * limitReport set, a stored count at or above the report threshold on a metered network also
 * dispatches a limitReport callback. It returns the number of input events, or 0 for a null or
 * empty batch without touching storage.
 */
package com.vivo.analytics.core.process.task;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.callback.CallbackResult;
import com.vivo.analytics.core.cache.EventRecord;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.util.NetworkUtils;

import java.util.List;

public class StorageTask extends BaseTask<List<Event>,Integer> {

    private static final String TAG = "StorageTask";
    private boolean limitReport=false;

    public StorageTask() {
        super("v-storage");
    }

    public StorageTask(boolean limitReport){
        this();
        this.limitReport=limitReport;
    }

    @Override
    protected Integer process(List<Event> events) {

        if(VivoLog.LOG_ENABLED){
            VivoLog.info(TAG,"apply:"+events);
        }

        // save logs into database
        if(events==null||events.size()==0){
           return 0;
        }

        new DbInitTask(cacheManager,action).process(events);

        int limit= cacheManager.getStorage().getLimit(appId);

        List<EventRecord> records= cacheManager.getEncoder().convert(events,limit);

        int count= cacheManager.getStorage().insert(appId, records);

        if(VivoLog.LOG_ENABLED){
            VivoLog.debug(TAG, "insert event of total count: "+count);
        }

        // A negative insert count records every converted record as a failed write.
        if(count<0){
           statistics.addWriteFailedDelay(records.size());
        }

        int threshold= cacheManager.getConfig().getReportThreshold();
        if(limitReport){
          if(count>=threshold&& NetworkUtils.isMetered()){
            // The message is built only when logging is on and is null otherwise.
            String msg= VivoLog.LOG_ENABLED?"storage count = "+count+", upload data":null;
            dispatcher.dispatch(CallbackResult.obtain().setResult(appId, Callback.CODE_SAVE_SUCCEED,"limitReport",msg));
          }
        }

        // Both zero and negative counts give CODE_SAVE_EXCEPTION; only a positive count gives
        // CODE_SAVE_SUCCEED.
        int finalCode=count>0?Callback.CODE_SAVE_SUCCEED:Callback.CODE_SAVE_EXCEPTION;
        String msg=count>0?"save data success!":"save events data failed ! ";

        dispatcher.dispatch(CallbackResult.obtain().setResult(appId, events,finalCode,msg));

       // The result is the input size, not the insert count, so a failed save still passes a
       // positive number on.
       return events.size();
    }

}
