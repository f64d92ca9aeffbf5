/*
 * Carries a bite id with its new favorite value and, optionally, the BiteWrapped it concerns.
 */
package com.alradex.spotler.event;

import com.alradex.spotler.api.model.BiteWrapped;

public class ChangeFavoriteStatusEventNew {
    private final String biteId;
    private final boolean favorite;
    private final BiteWrapped biteWrapped;

    /**
     * The two-argument form leaves biteWrapped null, so getBiteWrapped returns null for events
     * built this way.
     */
    public ChangeFavoriteStatusEventNew(String biteId, boolean favorite) {
        this.biteId = biteId;
        this.favorite = favorite;
        this.biteWrapped = null;
    }

    public ChangeFavoriteStatusEventNew(String biteId, boolean favorite, BiteWrapped biteWrapped) {
        this.biteId = biteId;
        this.favorite = favorite;
        this.biteWrapped = biteWrapped;
    }

    public String getBiteId() {
        return biteId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public BiteWrapped getBiteWrapped() {
        return biteWrapped;
    }
}
