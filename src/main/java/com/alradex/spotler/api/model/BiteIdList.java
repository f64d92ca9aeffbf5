/*
 * Request body listing bite ids together with an embedImages flag, sent under the keys biteIds and
 * embedImages.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BiteIdList {
    @SerializedName("biteIds") public List<String> biteList;
    @SerializedName("embedImages") public boolean embedImages;

    /**
     * Starts with an empty, growable list and embedImages set to true.
     */
    public BiteIdList() {
        this.biteList = new ArrayList<String>();
        this.embedImages = true;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    public BiteIdList(List<String> biteList, boolean embedImages) {
        this.biteList = biteList;
        this.embedImages = embedImages;
    }

    @Override
    public String toString() {
        return "BiteIdList{" +
                "biteList=" + biteList +
                ", embedImages=" + embedImages +
                '}';
    }
}
