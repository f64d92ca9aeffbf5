/*
 * Result holding a list of message id strings; the field is not final but has no setter, so it
 * keeps the reference passed to the constructor.
 */
package com.alradex.spotler.event.message;

import java.util.List;

public class LoadMessageIdsForBrandOk {

    private List<String> msgIdList;

    public LoadMessageIdsForBrandOk(List<String> msgIdList) {
        this.msgIdList = msgIdList;
    }

    public List<String> getMsgIdList() {
        return msgIdList;
    }
}
