/*
 * Success event for a poll-items load, carrying only its isRetry flag.
 */
package com.alradex.spotler.event.poll;

public class LoadPollItemsEventOk {
    public final boolean isRetry;

    public LoadPollItemsEventOk(boolean isRetry) {
        this.isRetry = isRetry;
    }
}
