/*
 * Drains the caches for a full upload: the delay cache always, the normal and immediate caches
 * only when the network is not metered or forceAll is set. Events come back in that order: delay,
 * normal, then immediate. If nothing was drained the chain stops and the empty list is returned.
 */
package com.vivo.analytics.core.process.task;

import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class PopAllTask extends BaseTask<String,List<Event>> {

    private boolean forceAll=false;

    public PopAllTask(boolean forceAll){
        super("v-pop-all");
        this.forceAll=forceAll;
    }

    @Override
    protected List<Event> process(String tag) {

        List<Event> results=new ArrayList<>(20);

        EventCache cache= cacheManager.getCache(Event.ORIGIN_TYPE_IMMEDIATE,false);
        EventCache immeCache=cacheManager.getCache(Event.ORIGIN_TYPE_IMMEDIATE,true);
        EventCache delayCache=cacheManager.getCache(Event.ORIGIN_TYPE_DELAY,false);

        if(delayCache.size()!=0){
           results.addAll(delayCache.drainAll());
        }

        // On a metered network without forceAll, normal and immediate events stay in their caches.
        if(!NetworkUtils.isMetered()||forceAll){
            results.addAll(cache.drainAll());
            results.addAll(immeCache.drainAll());
        }

        if(results.size()==0){
            interrupt();
        }

        return results;
    }

}
