/*
 * Takes the next batch of events for an immediate upload, preferring the immediate cache over the
 * normal one. The host's immediate counter serves as a pool of connections. A normal run takes one
 * unit and stops the chain if none is left. A run built with release set takes no unit, and when
 * both caches are empty it gives one back.
 */
package com.vivo.analytics.core.process.task;

import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImmPopTask extends BaseTask<String,List<Event>> {

    private boolean releaseConnection=false;

    public ImmPopTask(boolean release){
        super("v-imme-pop");
        releaseConnection=release;
    }

    @Override
    protected List<Event> process(String tag) {
        List<Event> results=new ArrayList<>(20);
        EventCache cache = cacheManager.getCache(Event.ORIGIN_TYPE_IMMEDIATE, false);
        EventCache immeCache= cacheManager.getCache(Event.ORIGIN_TYPE_IMMEDIATE, true);
        AtomicInteger immeCount= cacheManager.getCounter(Event.ORIGIN_TYPE_IMMEDIATE);
        // With both caches empty the chain stops and an empty list is returned, whatever the
        // counter holds.
        if(cache.size()==0&&immeCache.size()==0){
            interrupt();
            if(releaseConnection){//快速上传失败回调任务，需要减少引用计数
                immeCount.getAndIncrement();
                if(VivoLog.LOG_ENABLED){
                    VivoLog.debug(BaseTask.TAG, "event type : "+ cacheManager.getEventType()+" , appId : "+appId+" release one immediate connection");
                }
            }
            return results;
        }

        if(!releaseConnection) {
            // A result below zero means the pool was empty, for example 0 becomes -1; the
            // increment puts it back to 0 before the chain stops.
            int count = immeCount.decrementAndGet();//优先判断连接数，再去拿事件缓存判断
            if (count < 0) {//连接池内没有连接，取消运行Task
                immeCount.getAndIncrement();//重置引用计数的值
                interrupt();
                return results;
            }
            if(VivoLog.LOG_ENABLED){
                VivoLog.debug(BaseTask.TAG, "event type : "+ cacheManager.getEventType()+" , appId : "+appId+" decrement one immediate connection ; still has "+immeCount.get());
            }
        }

        if(immeCache.size()!=0){//优先从即时缓存拿，即时缓存没有事件再去普通缓存查找
            results.addAll(immeCache.pop());
        }else{
            results.addAll(cache.pop());
        }
        return results;
    }

}
