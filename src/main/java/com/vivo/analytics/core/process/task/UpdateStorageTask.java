/*
 * Writes back the outcome of a delayed upload batch: a segment marked deleted has its rows
 * removed, otherwise its rows are updated in storage. For any non-null segment it then decrements
 * the host's delay counter, giving back the slot QueryTask took when it fetched the batch. A null
 * segment returns at once and leaves the counter as it is.
 */
package com.vivo.analytics.core.process.task;

import com.vivo.analytics.core.cache.EventSegment;
import com.vivo.analytics.core.log.VivoLog;

public class UpdateStorageTask extends BaseTask<EventSegment,Object> {

    private static final String TAG = "UpdateStorageTask";

    public UpdateStorageTask() {
        super("v-update");
    }

    public UpdateStorageTask(String action){
        super("v-update",action);
    }

    @Override
    protected Object process(EventSegment input) {

        if(VivoLog.LOG_ENABLED){
            VivoLog.info(TAG,"apply:"+(input!=null?input.entities:"@null"));
        }

        if(input==null){
          return input;
        }

        int count=-1;
        String sqlType=null;

        if(input.getDeleted()){ // delete
            count= cacheManager.getStorage().remove(appId,input);
            sqlType="delete";

        }else{ // update
            count= cacheManager.getStorage().update(appId,input);
            sqlType="update";
        }

        // Only deletes with a positive count are added to statistics; a count of zero or less is
        // just logged.
        if(count>0){
            if(input.getDeleted()){
               statistics.addDeleteDelay(count).flush();
            }
        }else if(VivoLog.LOG_ENABLED){
            VivoLog.error(TAG,sqlType+" data failed!! ");
        }

        //回调减少引用计数
        int realCount=cacheManager.getDelayCounter().decrementAndGet();
        if(VivoLog.LOG_ENABLED){
            VivoLog.debug(TAG, "delay upload finished ,Decrement one sending delay , current : "+realCount);
        }

        return input;
    }


}
