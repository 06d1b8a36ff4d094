/*
 * Keeps each app's events in an EventStore as marker rows of category 2, each followed by its data
 * rows, and hands those rows out in segments for upload. insertEvent must run first for an appId:
 * it trims the table, inserts a new marker and fills the per-app maps. Until then, queryEvents,
 * removeSegment and restoreSegment throw NullPointerException at segments.get(appId). queryEvents
 * re-reads a segment put back by restoreSegment before reading the next range from the store, and
 * removeSegment deletes an uploaded range and, when flagged, its marker. pendingCounts tracks rows
 * not yet handed out and is adjusted by inserts, queries and restores.
 */
package com.vivo.analytics.core.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.config.EventConfig;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.dao.DaoFactory;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventAdapterImpl implements EventAdapter {

    private static final String TAG = "EventAdapterImpl";

    private final Context context;
    private final int eventType;
    private final EventStore store;
    /**
     * Row id of the marker that insertEvent inserted for each app; the presence of a key is what
     * isPrepared tests.
     */
    private Map<String, Integer> sessionIds = new HashMap<>(8);
    private Map<String, Integer> pendingCounts = new HashMap<>(8);
    /**
     * True when the row just before the newest marker was not a marker, meaning data from an
     * earlier run still sits ahead of it; queryFromStore then reads that data first.
     */
    private Map<String, Boolean> reportFlags = new HashMap<>(8);
    /**
     * Per-app tracker of uploading and cached segments, replaced on every insertEvent.
     */
    private Map<String, SegmentTracker> segments = new HashMap<>(8);

    public EventAdapterImpl(Context context, DaoFactory factory, int eventType) {
        this.context = context;
        this.eventType = eventType;
        // For an eventType outside the four cases in createStore, store is null.
        this.store = createStore(factory, eventType, factory.getName());
    }

    @Override
    public int insertEvent(String appId, String singleData, EventConfig config) {
        store.prepareTable(appId).execute();
        int callCount = store.countEvents(appId).execute();
        int cfgNum = config.getMaxSize();
        int count = 0;
        // Only a positive maxSize is enforced, and overflow wipes the table rather than trimming
        // it. For example, maxSize 1000 with 1000 counted rows deletes everything.
        if (cfgNum > 0 && callCount >= cfgNum) {
            count = store.deleteAll(appId).execute();
        }
        if (VivoLog.LOG_ENABLED) {
            VivoLog.debug(TAG, "deleteAllWhenOverflow() delete count: " + count
                    + ", call count: " + callCount + ", maxSize: " + cfgNum);
        }
        // Rows older than now minus maxAge go. For example, a maxAge of 86,400,000 ms keeps only
        // the last day.
        long expireTime = System.currentTimeMillis() - config.getMaxAge();
        count = store.deleteExpired(appId, expireTime).execute();
        if (VivoLog.LOG_ENABLED) {
            VivoLog.debug(TAG, "deleteOverdueEvents() count: " + count);
        }
        count = store.deleteUnknownType(appId).execute();
        if (VivoLog.LOG_ENABLED) {
            VivoLog.debug(TAG, "deleteUnknownType() count: " + count);
        }
        boolean startNew = false;
        EventRecord record = store.queryFirst(appId).execute();
        // A marker returned by queryFirst is deleted by its id before the new marker is added.
        if (record != null && record.getCategory() == 2) {
            count = store.deleteById(appId, record.getId()).execute();
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "deleteById() count: " + count);
            }
        }
        if (config.isClearAll()) {
            count = store.deleteAll(appId).execute();
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "deleteAll() of appId: " + appId + ", count: " + count);
            }
        }
        // Resets the cached count from the store, so nothing is carried over from the previous
        // run's tally.
        count = store.countPending(appId).execute();
        setPendingCount(appId, count);
        // insert new start event
        EventRecord startEvent = new EventRecord();
        startEvent.setEventId("0000|000");
        startEvent.setParentId(-1);
        startEvent.setData(singleData);
        startEvent.setCategory(2);
        startEvent.setTimestamp(System.currentTimeMillis());
        // Size is the payload's byte length in the platform default charset, so the same text can
        // give a different size under another charset.
        startEvent.setSize(singleData.getBytes(Charset.defaultCharset()).length);
        startEvent.setOriginType(Event.ORIGIN_TYPE_DELAY);

        // Read before the insert, so this is the row that preceded the new marker. If it is a data
        // row, data from before this run remains and startNew becomes true.
        EventRecord lastRecord = store.queryLast(appId).execute();
        int rowId = store.insert(appId, startEvent).execute();
        if (lastRecord != null && lastRecord.getCategory() != 2) {
            startNew = true;
        }
        reportFlags.put(appId, startNew);
        // A fresh tracker drops any uploading or cached segments left from the previous run.
        segments.put(appId, new SegmentTracker());
        sessionIds.put(appId, rowId);
        if (VivoLog.LOG_ENABLED) {
            VivoLog.debug(TAG, "event adapter prepare() of appId: " + appId + ", eventType: " + eventType);
        }
        return rowId;
    }

    @Override
    public boolean isPrepared(String appId) {
        return sessionIds.containsKey(appId);
    }

    @Override
    public int getSessionId(String appId) {
        if (isPrepared(appId)) {
            return sessionIds.get(appId);
        }
        return -1;
    }

    @Override
    public int insertSingle(String appId, EventRecord event) {
        int rowId = store.insert(appId, event).execute();
        if (rowId >= 0) {
            return addPendingCount(appId, 1);
        }
        return getPendingCount(appId);
    }

    @Override
    public int insertBatch(String appId, List<EventRecord> events) {
        int result = store.insertBatch(appId, events).execute();
        if (result >= 0) {
            return addPendingCount(appId, events.size());
        }
        return getPendingCount(appId);
    }

    @Override
    public int getPendingCount(String appId) {
        if (pendingCounts.containsKey(appId)) {
            return pendingCounts.get(appId);
        }
        return 0;
    }

    @Override
    public EventSegment queryEvents(String appId, int batchSize) {
        EventSegment segment = segments.get(appId).getCachedSegment();
        if (segment != null) {
            segment = queryRange(appId, segment);
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "queryEventsToReport() from cache, result: " + segment);
            }
        }
        if (segment == null) {
            segment = queryFromStore(appId, segments.get(appId).getLastSegment(), batchSize, 0);
        }
        if (segment != null && segment.hasEntities()) {
            boolean added = segments.get(appId).addUploading(segment);
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "addToUploadingSegments() result: " + added);
            }
            if (added) {
                addPendingCount(appId, -segment.count);
            }
        }
        return segment;
    }

    /**
     * Re-reads a cached segment's rows with the bounds widened by one and the limit old.count. For
     * example, firstId 10 and lastId 19 query from 9 to 20. The old session and delete flag are
     * kept.
     */
    private EventSegment queryRange(String appId, EventSegment old) {
        if (old != null && old.isRangeValid()) {
            int fromId = Math.max(-1, old.firstId - 1);
            int toId = Math.min(old.lastId + 1, Integer.MAX_VALUE);
            List<EventRecord> events = store.queryRange(appId, fromId, toId, old.count).execute();
            if (events.size() > 0) {
                return new EventSegment(old.session, events, old.delete);
            }
        }
        return null;
    }

    /**
     * Chooses where to resume. After a deleting segment it resumes from that segment's lastId,
     * otherwise from its session's id; with no previous segment both bounds stay -1. retryCount
     * limits recursion when empty markers are removed.
     */
    private EventSegment queryFromStore(String appId, EventSegment old, int querySize, int retryCount) {
        int fixedSession = -1;
        int fixedFirstId = -1;
        int fixedLastId;
        boolean validHistory = false;
        if (old != null) {
            if (old.delete) {
                fixedFirstId = old.lastId;
            } else if (old.session != null) {
                fixedFirstId = old.session.getId();
            }
        }
        if (old != null) {
            fixedLastId = old.lastId;
        } else {
            fixedLastId = fixedSession;
        }
        // sessions holds the rows returned for category 2 from fixedFirstId on; with none there is
        // nothing to report.
        List<EventRecord> sessions = store.queryFrom(appId, fixedFirstId, 2).execute();
        if (sessions.size() <= 0) {
            return null;
        }

        if (reportFlags.containsKey(appId)) {
            Boolean reportable = reportFlags.get(appId);
            if (reportable != null) {
                validHistory = reportable;
            }
        }
        // when flagged, the events before the first marker are queried first
        if (sessions.size() > 0 && validHistory) {
            EventRecord session = sessions.get(0);
            int endId = session.getId();
            if (fixedLastId < endId) {
                fixedSession = fixedLastId;
            }
            List<EventRecord> events = store.queryRange(appId, fixedSession, endId, querySize).execute();
            if (events.size() > 0) {
                return new EventSegment(session, events, false);
            }
        }
        // With two or more markers, the data lies between the first marker and the second. One
        // extra row is requested to detect leftovers: querySize 20 asks for 21.
        if (sessions.size() > 1) {
            EventRecord session = sessions.get(0);
            EventRecord nextSession = sessions.get(1);
            List<EventRecord> events;
            int size = querySize >= 0 ? querySize + 1 : querySize;
            // a non-empty session string selects the tagged query
            if (!TextUtils.isEmpty(session.getEventId())) {
                events = store.queryTagged(appId, session.getId(), fixedLastId, size).execute();
            } else {
                int fromId = session.getId();
                int toId = nextSession.getId();
                events = store.queryRange(appId, Math.max(fromId, fixedLastId), toId, size).execute();
            }
            // An empty session has its marker deleted and the query retried, at most five times
            // per call (retryCount 0 to 4). After that, an empty segment flagged for deletion is
            // returned.
            if (events.size() <= 0 && retryCount < 5) {
                int deleteCount = store.deleteById(appId, session.getId()).execute();
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(TAG, "deleteById() count: " + deleteCount);
                }
                return queryFromStore(appId, old, querySize, retryCount + 1);
            }
            boolean deleteSession;
            // If the extra row arrived it is dropped and the session is kept, since rows remain.
            // Otherwise the session is complete and its marker may be deleted after upload. A
            // negative querySize is passed unchanged, so it always takes the second branch.
            if (size != querySize && events.size() > querySize) {
                events.remove(events.size() - 1);
                deleteSession = false;
            } else {
                deleteSession = true;
            }
            return new EventSegment(session, events, deleteSession);
        } else if (sessions.size() > 0) {
            EventRecord session = sessions.get(0);
            List<EventRecord> events;
            // a non-empty session string selects the tagged query
            if (!TextUtils.isEmpty(session.getEventId())) {
                events = store.queryTagged(appId, session.getId(), fixedLastId, querySize).execute();
            } else {
                int fromId = session.getId();
                events = store.queryRange(appId, Math.max(fromId, fixedLastId), Integer.MAX_VALUE, querySize).execute();
            }
            if (events.size() > 0) {
                return new EventSegment(session, events, false);
            }
        }
        return null;
    }

    @Override
    public int removeSegment(String appId, EventSegment segment) {
        int deleteCount = 0;
        if (segment != null) {
            if (segment.isRangeValid()) {
                deleteCount = store.deleteRange(appId, Math.min(segment.firstId, segment.lastId),
                        Math.max(segment.firstId, segment.lastId)).execute();
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(TAG, "deleteByRange() count: " + deleteCount);
                }
            }
            boolean removed = segments.get(appId).removeUploading(segment);
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "removeUploadingSegment() result: " + removed);
            }
            if (segment.delete && !segments.get(appId).hasRecord(segment.session)) {
                int sessionDeleteCount = store.deleteById(appId, segment.session.getId()).execute();
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(TAG, "deleteById() count: " + sessionDeleteCount);
                }
            }
        }
        return deleteCount;
    }

    @Override
    public int restoreSegment(String appId, EventSegment segment) {
        int count = 0;
        if (segment != null && segment.isRangeValid()) {
            count = segment.count;
            boolean removed = segments.get(appId).removeUploading(segment);
            if (VivoLog.LOG_ENABLED) {
                VivoLog.debug(TAG, "removeUploadingSegment() result: " + removed);
            }
            if (removed) {
                boolean added = segments.get(appId).addToCache(segment);
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.debug(TAG, "addToCacheSegments() result: " + added);
                }
            }
            addPendingCount(appId, count);
        }
        return count;
    }

    @Override
    public boolean isValidSegment(EventSegment segment) {
        return segment != null && segment.clearEntities();
    }

    /**
     * Each event type gets its own database helper, given the factory's name; any other type
     * yields null.
     */
    private EventStore createStore(DaoFactory factory, int type, String defaultApp) {
        switch (type) {
            case Event.EVENT_TYPE_TRACE:
                return factory.createServiceWithHelper(EventStore.class, new DatabaseHelpers.DataReportDbHelper(context, defaultApp));
            case Event.EVENT_TYPE_SINGLE:
                return factory.createServiceWithHelper(EventStore.class, new DatabaseHelpers.SingleEventDbHelper(context, defaultApp));
            case Event.EVENT_TYPE_MONITOR:
                return factory.createServiceWithHelper(EventStore.class, new DatabaseHelpers.MonitorEventDbHelper(context, defaultApp));
            case Event.EVENT_TYPE_WARN:
                return factory.createServiceWithHelper(EventStore.class, new DatabaseHelpers.SelfDataDbHelper(context, defaultApp));
        }
        return null;
    }

    /**
     * count may be negative, as when queryEvents subtracts a handed-out segment; a missing app
     * starts from 0. Returns the new total.
     */
    private int addPendingCount(String appId, int count) {
        int current = 0;
        if (pendingCounts.containsKey(appId)) {
            current = pendingCounts.get(appId);
        }
        pendingCounts.put(appId, current + count);
        return current + count;
    }

    private void setPendingCount(String appId, int count) {
        pendingCounts.put(appId, count);
    }
}
