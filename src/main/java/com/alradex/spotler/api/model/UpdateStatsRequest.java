/*
 * Request body that groups usage statistics into five lists keyed by event kind. It can be built
 * from ready-made lists. It can also be built from a list of StatsEntryDB records, which are
 * sorted by type into the matching list and converted to start/stop or single-date entries.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdateStatsRequest {
    @SerializedName("readBites")
    private ArrayList<StatsEntryStartStop> readBites;

    @SerializedName("readBiteDetails")
    private ArrayList<StatsEntryStartStop> readBiteDetails;

    @SerializedName("favoritedBites")
    private ArrayList<StatsEntrySimple> favoritedBites;

    @SerializedName("unfavoritedBites")
    private ArrayList<StatsEntrySimple> unFavoritedBites;

    @SerializedName("sharedBites")
    private ArrayList<StatsEntrySimple> sharedBites;


    public UpdateStatsRequest (ArrayList<StatsEntryStartStop> readBites, ArrayList<StatsEntryStartStop> readBiteDetails, ArrayList<StatsEntrySimple> favoritedBites, ArrayList<StatsEntrySimple> unFavoritedBites, ArrayList<StatsEntrySimple> sharedBites) {
        this.readBites = readBites;
        this.readBiteDetails = readBiteDetails;
        this.favoritedBites = favoritedBites;
        this.unFavoritedBites = unFavoritedBites;
        this.sharedBites = sharedBites;
    }

    /**
     * All five lists start empty, so an empty input serializes as five empty arrays rather than
     * missing keys. Input order is kept within each list.
     */
    public UpdateStatsRequest (List<StatsEntryDB> statsEntryDBList) {
        readBites = new ArrayList<StatsEntryStartStop> ();
        readBiteDetails = new ArrayList<StatsEntryStartStop> ();
        favoritedBites = new ArrayList<StatsEntrySimple> ();
        unFavoritedBites = new ArrayList<StatsEntrySimple> ();
        sharedBites = new ArrayList<StatsEntrySimple> ();

        for (StatsEntryDB statsEntryDB : statsEntryDBList) {
            // A null type makes this enum switch throw NullPointerException. The default branch
            // fires only for a StatsType constant not handled above. So adding a constant without
            // a case here makes this constructor throw.
            switch (statsEntryDB.type) {
                case READ_BITES:
                    readBites.add (new StatsEntryStartStop (statsEntryDB));
                    break;
                case READ_BITES_DETAILS:
                    readBiteDetails.add (new StatsEntryStartStop (statsEntryDB));
                    break;
                case FAVORITED_BITES:
                    favoritedBites.add (new StatsEntrySimple (statsEntryDB));
                    break;
                case UNFAVORITED_BITES:
                    unFavoritedBites.add (new StatsEntrySimple (statsEntryDB));
                    break;
                case SHARED_BITES:
                    sharedBites.add (new StatsEntrySimple (statsEntryDB));
                    break;
                default:
                    throw new IllegalArgumentException ("Wrong type");
            }
        }
    }
}
