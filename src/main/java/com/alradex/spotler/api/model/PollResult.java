/*
 * Gson target for a poll response, holding three PollItem lists read from the "newBites",
 * "updatedBrands" and "removedCalendarItems" keys. Each getter returns the list itself, which is
 * null when its key was absent from the JSON.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PollResult {
    @SerializedName("newBites")
    private ArrayList<PollItem> bitePollItemList;

    @SerializedName("updatedBrands")
    private ArrayList<PollItem> updatedBrandPollItemList;

    @SerializedName("removedCalendarItems")
    private ArrayList<PollItem> removedCalendarItems;


    public ArrayList<PollItem> getRemovedCalendarItems () {
        return removedCalendarItems;
    }


    public ArrayList<PollItem> getBitePollItemList () {
        return bitePollItemList;
    }

    public ArrayList<PollItem> getUpdatedBrandPollItemList () {
        return updatedBrandPollItemList;
    }
}
