/*
 * Outgoing JSON entry with an id plus "start" and "stop" dates, for events that span time. The
 * copy constructor takes targetId, start and stop from a StatsEntryDB and drops its id, sent flag
 * and type.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class StatsEntryStartStop {
    @SerializedName("id")
    private String id;

    @SerializedName("start")
    private Date start;

    @SerializedName("stop")
    private Date stop;

    public StatsEntryStartStop (String id, Date start, Date stop) {
        this.id = id;
        this.start = start;
        this.stop = stop;
    }

    public String getId () {
        return id;
    }

    public Date getStart () {
        return start;
    }

    public Date getStop () {
        return stop;
    }

    public StatsEntryStartStop (StatsEntryDB statsEntryDB) {
        id = statsEntryDB.targetId;
        start = statsEntryDB.start;
        stop = statsEntryDB.stop;
    }
}
