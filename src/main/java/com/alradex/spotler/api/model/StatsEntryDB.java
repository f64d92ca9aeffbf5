/*
 * Usage statistics record with an int id, start and stop dates, a sent flag, a target id and one
 * of five event types. Four constructors cover different cases: a stored row with a known id, a
 * new start/stop entry, an entry with an explicit sent flag, and a single-moment entry with only a
 * start date. Fields a constructor does not set keep their defaults: id -1, isSent false, stop
 * null. Equality and the hash code leave out id, so an entry with an assigned id still equals a
 * copy that holds DEFAULT_ID.
 */
package com.alradex.spotler.api.model;

import java.util.Date;

public class StatsEntryDB {
    /**
     * Marks an entry that has no assigned id yet. Every constructor except the six-argument one
     * leaves id at this value.
     */
    public static final int DEFAULT_ID = -1;

    public int id = DEFAULT_ID;
    public Date start;
    public Date stop;
    public boolean isSent = false;
    public String targetId;
    public StatsType type;

    /**
     * Each constant selects one list in UpdateStatsRequest. The two READ types are sent with start
     * and stop, and the others with only start.
     */
    public enum StatsType {
        READ_BITES,
        READ_BITES_DETAILS,
        FAVORITED_BITES,
        UNFAVORITED_BITES,
        SHARED_BITES,
    }

    public StatsEntryDB () {
    }

    public StatsEntryDB (int id, boolean isSent, Date start, Date stop, String targetId, StatsType type) {
        this.stop = stop;
        this.id = id;
        this.isSent = isSent;
        this.start = start;
        this.targetId = targetId;
        this.type = type;
    }

    public StatsEntryDB (Date start, Date stop, String targetId, StatsType type) {
        this.stop = stop;
        this.start = start;
        this.targetId = targetId;
        this.type = type;
    }

    public StatsEntryDB (Date start, Date stop, String targetId, boolean isSent, StatsType type) {
        this.isSent = isSent;
        this.start = start;
        this.stop = stop;
        this.targetId = targetId;
        this.type = type;
    }

    /**
     * Leaves stop null, for events that happen at a single moment.
     */
    public StatsEntryDB (Date start, String targetId, StatsType type) {
        this.targetId = targetId;
        this.type = type;
        this.start = start;
    }

    @Override
    public boolean equals (Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass () != o.getClass ()) {
            result = false;
        } else {

            StatsEntryDB that = (StatsEntryDB) o;

            if (isSent != that.isSent) {
                result = false;
            } else if (start != null ? !start.equals (that.start) : that.start != null) {
                result = false;
            } else if (stop != null ? !stop.equals (that.stop) : that.stop != null) {
                result = false;
            } else if (targetId != null ? !targetId.equals (that.targetId) : that.targetId != null) {
                result = false;
            } else {
                result = type == that.type;
            }
        }

        return result;
    }

    @Override
    public int hashCode () {
        int result = start != null ? start.hashCode () : 0;
        result = 31 * result + (stop != null ? stop.hashCode () : 0);
        result = 31 * result + (isSent ? 1 : 0);
        result = 31 * result + (targetId != null ? targetId.hashCode () : 0);
        result = 31 * result + (type != null ? type.hashCode () : 0);
        return result;
    }

    @Override
    public String toString () {
        return "StatsEntry{" +
                "id=" + id +
                ", start=" + start +
                ", stop=" + stop +
                ", isSent=" + isSent +
                ", targetId='" + targetId + '\'' +
                ", type=" + type +
                '}';
    }
}
