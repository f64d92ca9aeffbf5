/*
 * Request holding two id lists. Ids still to download are wrapped at construction into a
 * BiteIdList, and ids already held locally are kept as a plain list.
 */
package com.alradex.spotler.event.message;

import com.alradex.spotler.api.model.BiteIdList;

import java.util.List;

public class LoadMessagesForIds {

    private final BiteIdList biteIdList;

    private final List<String> localMessagesIdList;

    /**
     * The download list goes into a new BiteIdList with true as its second argument, while the
     * local list is stored by reference.
     */
    public LoadMessagesForIds(List<String> toDownloadMessagesIdList, List<String> localMessagesIdList) {
        this.biteIdList = new BiteIdList(toDownloadMessagesIdList, true);
        this.localMessagesIdList = localMessagesIdList;
    }

    public BiteIdList getBiteIdList() {
        return biteIdList;
    }

    public List<String> getLocalMessagesIdList() {
        return localMessagesIdList;
    }

    /**
     * Builds a readable form for logging; StringBuilder.append writes a null field as "null".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LoadMessagesForIds{");
        sb.append("biteIdList=").append(biteIdList);
        sb.append(", localMessagesIdList=").append(localMessagesIdList);
        sb.append('}');
        return sb.toString();
    }
}
