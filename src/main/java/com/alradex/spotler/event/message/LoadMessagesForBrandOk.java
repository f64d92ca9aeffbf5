/*
 * Result wrapping one BiteList, stored as given by the constructor and returned by getBiteList; no
 * code in the class changes it afterwards.
 */
package com.alradex.spotler.event.message;

import com.alradex.spotler.api.model.BiteList;

public class LoadMessagesForBrandOk {

    private BiteList biteList;

    public LoadMessagesForBrandOk(BiteList biteList) {
        this.biteList = biteList;
    }

    public BiteList getBiteList() {
        return biteList;
    }
}
