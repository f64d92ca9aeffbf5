/*
 * Result of a batch load that holds the BiteWrapped list, the two retry flags and the next start
 * offset, all public and final.
 */
package com.alradex.spotler.event.message;

import com.alradex.spotler.api.model.BiteWrapped;

import java.util.List;

public class LoadNextMessagesBatchEventOk {

    public final boolean isBatchRetry;
    public final boolean isBitePollRetry;
    public final List<BiteWrapped> result;
    public final int nextStartFrom;

    /**
     * Arguments follow the request's order: list, batch-retry flag, poll-retry flag, offset.
     */
    public LoadNextMessagesBatchEventOk( List<BiteWrapped> result, boolean isBatchRetry, boolean isBitePollRetry, int nextStartFrom) {
        this.result = result;
        this.isBatchRetry = isBatchRetry;
        this.isBitePollRetry = isBitePollRetry;
        this.nextStartFrom = nextStartFrom;
    }
}
