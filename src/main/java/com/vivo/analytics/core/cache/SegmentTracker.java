package com.vivo.analytics.core.cache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 正在上报的事件段，以及上报失败待重试的事件段
 */
final class SegmentTracker {
    private final List<EventSegment> uploading = new ArrayList<>(4);
    private final LinkedList<EventSegment> cached = new LinkedList<>();

    EventSegment getCachedSegment() {
        return cached.poll();
    }

    EventSegment getLastSegment() {
        EventSegment last = null;
        for (EventSegment segment : uploading) {
            if (last == null || segment.compareByLastId(last) > 0) {
                last = segment;
            }
        }
        return last;
    }

    boolean addUploading(EventSegment segment) {
        return !uploading.contains(segment) && uploading.add(segment);
    }

    boolean removeUploading(EventSegment segment) {
        return uploading.remove(segment);
    }

    boolean addToCache(EventSegment segment) {
        return !cached.contains(segment) && cached.add(segment);
    }

    boolean hasRecord(EventRecord session) {
        for (EventSegment segment : uploading) {
            if (session.equals(segment.session)) {
                return true;
            }
        }
        for (EventSegment segment : cached) {
            if (session.equals(segment.session)) {
                return true;
            }
        }
        return false;
    }
}
