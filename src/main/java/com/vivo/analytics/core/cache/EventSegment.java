/*
 * Holds a run of EventRecord rows tied to one session record, together with an id range and count
 * fixed from that list at construction. The range drives isRangeValid and hasEntities. Equality
 * uses session, count and the ids, and ordering is by lastId. clearEntities can empty the list
 * later while firstId, lastId and count keep their original values.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.core.log.VivoLog;

import java.util.List;

public final class EventSegment implements Comparable {
    final int firstId;
    final int lastId;
    public final int count;
    public final List<EventRecord> entities;

    final boolean delete;
    public final EventRecord session;
    private boolean deleted = false;

    @Override
    public int compareTo(Object obj) {
        return compareByLastId((EventSegment) obj);
    }

    public EventSegment(EventRecord session, List<EventRecord> list, boolean delete) {
        this.session = session;
        this.entities = list;
        this.delete = delete;

        // Example: records with ids 5, 6 and 9 give firstId 5, lastId 9 and count 3. A null or
        // empty list leaves both ids at -1 and count at 0, which isRangeValid rejects. The bounds
        // come from the first and last elements, not from a minimum and maximum.
        int firstId = -1;
        int lastId = -1;
        int count = 0;
        if (list != null) {
            count = list.size();
            if (count > 0) {
                firstId = list.get(0).getId();
                lastId = list.get(count - 1).getId();
            }
        }
        this.firstId = firstId;
        this.lastId = lastId;
        this.count = count;
    }

    public boolean clearEntities() {
        if (entities != null && entities.size() > 0) {
            entities.clear();
            return true;
        }
        return false;
    }

    boolean hasEntities() {
        // After clearEntities this is false, even though isRangeValid may still hold.
        return isRangeValid() && (entities != null && entities.size() > 0);
    }

    boolean isRangeValid() {
        return session != null
                && firstId >= 0 && lastId >= 0 && firstId <= lastId;
    }

    @Override
    public boolean equals(Object o) {
        // Neither entities nor the delete and deleted flags take part. Two segments whose sessions
        // are both null are equal when their counts and ids match.
        if (!(o instanceof EventSegment)) {
            return false;
        }
        EventSegment other = (EventSegment) o;
        boolean isSame = false;
        if (session != null && other.session != null) {
            isSame = (other.session.equals(session))
                    && other.count == count
                    && other.firstId == firstId && other.lastId == lastId;
        } else {
            isSame = session == null
                    && other.session == null
                    && other.count == count
                    && other.firstId == firstId && other.lastId == lastId;
        }
        return isSame;
    }

    public int compareByLastId(EventSegment other) {
        // Positive when this segment ends at a higher id: lastId 9 against 4 gives 5. A null
        // argument gives -1, which orders this segment first.
        return other != null ? lastId - other.lastId : -1;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        // Entity contents appear only when VivoLog.SENSITIVE_ENABLED is set; otherwise a dash is
        // printed in their place.
        strBuilder.append("EventSegment:")
                .append("[")
                .append("session:")
                .append(session)
                .append("]")

                .append("[")
                .append("delete:")
                .append(delete)
                .append("]")

                .append("[")
                .append("firstId:")
                .append(firstId)
                .append("]")

                .append("[")
                .append("lastId:")
                .append(lastId)
                .append("]")

                .append("[")
                .append("count:")
                .append(count)
                .append("]")

                .append("[")
                .append("entities")
                .append(VivoLog.SENSITIVE_ENABLED ? entities : "-")
                .append("]");

        return strBuilder.toString();
    }

    /**
     * This mutable flag starts false and is separate from the final delete given to the
     * constructor.
     */
    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
