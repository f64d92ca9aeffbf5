/*
 * Request for one batch of messages, made of a PollItem list and a start offset fixed at
 * construction, plus two retry flags left public and mutable.
 */
package com.alradex.spotler.event.message;

import com.alradex.spotler.api.model.PollItem;

import java.util.List;

public class LoadNextMessagesBatchEvent {

    public final List<PollItem> bitePollItemList;

    public final int nextStartFrom;

    public boolean isRetryBatchLoad;

    public boolean isRetryBitePoll;

    /**
     * Parameter order is list, batch-retry flag, poll-retry flag, offset; the isRetryBatch
     * argument is stored in isRetryBatchLoad.
     */
    public LoadNextMessagesBatchEvent(List<PollItem> bitePollItemList, boolean isRetryBatch, boolean isRetryBitePoll, int nextStartFrom) {
        this.bitePollItemList = bitePollItemList;
        this.nextStartFrom = nextStartFrom;
        this.isRetryBatchLoad = isRetryBatch;
        this.isRetryBitePoll = isRetryBitePoll;
    }
}
