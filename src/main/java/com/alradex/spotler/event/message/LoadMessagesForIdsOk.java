/*
 * Result holding a list of Bite objects, kept final and returned as the same reference the
 * constructor received.
 */
package com.alradex.spotler.event.message;

import com.alradex.spotler.api.model.Bite;

import java.util.List;

public class LoadMessagesForIdsOk {

    private final List<Bite> biteList;

    public LoadMessagesForIdsOk(List<Bite> biteList) {
        this.biteList = biteList;
    }

    public List<Bite> getBiteList() {
        return biteList;
    }
}
