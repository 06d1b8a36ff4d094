/*
 * Buffers one app's items in memory as a queue of batches. A batch holds at most 20 items and,
 * once it has one item, at most maxMem size units, where each item's size is supplied by the
 * caller. Adding appends to the newest batch or opens a new one, pop hands back the oldest batch
 * whole, and drainAll empties everything. The queue keeps running count and size totals in step
 * with the batches, and none of this is synchronized.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.core.log.VivoLog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class EventCache<T> {

    /**
     * Per-batch limit in the caller's size units; an empty batch still takes a larger item.
     */
    private static final int DEFAULT_MAX_MEM = 500 * 1000;
    private static final int DEFAULT_BATCH_SIZE = 20;

    private static final String DEFAULT_TAG = "EventCache-";

    private EventQueue queue = null;

    private int maxMem = DEFAULT_MAX_MEM;

    private String tag = DEFAULT_TAG;

    private String appName = "";

    private EventCache(){

    }

    public EventCache(String app, String tag){
        this.appName = app;
        this.tag = tag;
        queue = new EventQueue();
    }


    public int size(){
        return queue.size();
    }

    public List<T> drainAll(){
        return queue.drainAll();
    }

    public void add(T event, int size){
        queue.add(event, size);
    }
    /**
     * size applies to every item, so 10 items of size 100 add 1000 to the total.
     */
    public void addAll(List<T> list, int size){
        queue.addAll(list, size);
    }

    /**
     * Returns the oldest batch's own list, or a new empty list when nothing is held.
     */
    public List<T> pop(){
        return queue.pop();
    }

    public int memSize(){
        return queue.getMemSize();
    }

    private class EventBatch{

        private final List<T> items;
        private final boolean bounded;
        private final int capacity;
        private int memSize = 0;

        protected EventBatch(boolean bounded, int capacity) {
            this.bounded = bounded;
            this.capacity = capacity;
            this.items = new ArrayList<>((capacity < 32) ? capacity : 32);
        }

        /**
         * Refuses when the batch already holds capacity items, or when it is bounded, non-empty
         * and would exceed maxMem. For example, 499,900 plus 200 is refused, while the first item
         * is always taken, so a single oversized item still gets its own batch.
         */
        public boolean tryAdd(T item, int size){
            if(items.size() < capacity){
                if(bounded && memSize != 0 && (memSize + size > maxMem)){
                    return false;
                }
                items.add(item);
                memSize += size;
                if(VivoLog.LOG_ENABLED){
                    VivoLog.debug(tag, " List add one event , current count : " + items.size() + " , current memSize : " + memSize);
                }
                return true;
            }
            return false;
        }
    }

    private class EventQueue{

        private int memSize = 0;
        private int count = 0;

        private ArrayDeque<EventBatch> batches = new ArrayDeque();

        protected String getAppName(){
            return appName;
        }

        public void add(T event, int size){
            if(batches.isEmpty() ||
                    ! batches.getLast().tryAdd(event, size)){
                // A new empty batch with capacity 20 always accepts, so the item is never lost
                // here.
                EventBatch eventBatch = new EventBatch(true, DEFAULT_BATCH_SIZE);
                eventBatch.tryAdd(event, size);
                batches.addLast(eventBatch);
                if(VivoLog.LOG_ENABLED){
                    VivoLog.debug(tag, appName + " , insert new list, current has  " + batches.size() + " list ");
                }
            }
            count ++;
            memSize += size;
            if(VivoLog.LOG_ENABLED){
                VivoLog.debug(tag, "add event in app : " + appName + " , current count : " + count + " , current mem : " + memSize);
            }
        }

        public void addAll(List<T> list, int size){
            // Opening a batch first lets getLast work on an empty deque; an empty list then leaves
            // an empty batch behind.
            if(batches.isEmpty()){
                EventBatch eventBatch = new EventBatch(true, DEFAULT_BATCH_SIZE);
                batches.addLast(eventBatch);
            }
            for(T item : list){
                if(! batches.getLast().tryAdd(item, size)){
                    EventBatch eventBatch = new EventBatch(true, DEFAULT_BATCH_SIZE);
                    eventBatch.tryAdd(item, size);
                    batches.addLast(eventBatch);
                    if(VivoLog.LOG_ENABLED){
                        VivoLog.debug(tag, appName + " , insert new list, current has  " + batches.size() + " list ");
                    }
                }
                count ++;
                memSize += size;

            }
            if(VivoLog.LOG_ENABLED){
                VivoLog.debug(tag, "add events in app : " + appName + " , current count : " + count + " , current mem : " + memSize);
            }
        }

        protected List<T> pop(){
            // count is zero exactly when no items are held, so this check also keeps pop off an
            // empty deque, which would throw NoSuchElementException.
            if(count == 0){
                return new ArrayList<>(0);
            }

            EventBatch list = batches.pop();
            count -= list.items.size();
            memSize -= list.memSize;
            if(VivoLog.LOG_ENABLED){
                VivoLog.debug(tag, "pop " + list.items.size() + " cache from app : " + appName + " , release mem : " + list.memSize + " , still has : " + count + " , current mem :" +  memSize);
            }
            return list.items;
        }

        protected List<T> drainAll(){
            // Concatenates batches oldest first, then clears them and resets both totals.
            List<T> result = new ArrayList<>(DEFAULT_BATCH_SIZE);
            for(EventBatch batch :batches){
                result.addAll(batch.items);

            }
            if(VivoLog.LOG_ENABLED){
                VivoLog.debug(tag, "pop " + count + " cache from app : " + appName  + "release mem : " + memSize);
            }
            batches.clear();
            count = 0;
            memSize = 0;
            return result;
        }
        protected int size(){
            return count;
        }

        protected int getMemSize(){
            return memSize;
        }
    }
}
