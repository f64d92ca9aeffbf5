/*
 * Outgoing JSON entry with an id and a single "when" date. The copy constructor takes the target
 * id and start date from a StatsEntryDB and drops its stop, sent flag and type.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class StatsEntrySimple {
    @SerializedName("id")
    private String id;

    @SerializedName("when")
    private Date when;

    public StatsEntrySimple (String id, Date when) {
        this.id = id;
        this.when = when;
    }

    public String getId () {
        return id;
    }

    public Date getWhen () {
        return when;
    }

    public StatsEntrySimple (StatsEntryDB statsEntryDB) {
        id = statsEntryDB.targetId;
        when = statsEntryDB.start;
    }
}
