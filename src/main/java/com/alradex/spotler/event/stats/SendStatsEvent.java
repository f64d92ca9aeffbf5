/*
 * Bundles a list of stats entries with a creation date, and builds the UpdateStatsRequest from
 * that same list once, in the constructor, so every getter returns an object fixed at
 * construction.
 */
package com.alradex.spotler.event.stats;

import com.alradex.spotler.api.model.StatsEntryDB;
import com.alradex.spotler.api.model.UpdateStatsRequest;

import java.util.Date;
import java.util.List;

public class SendStatsEvent {
    private final List<StatsEntryDB> statsEntryDBList;
    private final UpdateStatsRequest updateStatsRequest;
    private final Date createdDate;

    /**
     * The list reference passed in is kept as is and not copied by this class, and the request is
     * built from that same reference.
     */
    public SendStatsEvent(List<StatsEntryDB> statsEntryDBList, Date createdDate) {
        this.statsEntryDBList = statsEntryDBList;
        this.updateStatsRequest = new UpdateStatsRequest(statsEntryDBList);
        this.createdDate = createdDate;
    }

    public List<StatsEntryDB> getStatsEntryDBList() {
        return statsEntryDBList;
    }

    public UpdateStatsRequest getUpdateStatsRequest() {
        return updateStatsRequest;
    }

    public Date getCreatedDate() {
        return createdDate;
    }
}
