/*
 * Failure event for a poll-items load, carrying two final flags: isNetworkFailure and isRetry.
 */
package com.alradex.spotler.event.poll;

public class LoadPollItemsEventFail {
    public final boolean isNetworkFailure;
    public final boolean isRetry;

    public LoadPollItemsEventFail(boolean isNetworkFailure, boolean isRetry) {
        this.isNetworkFailure = isNetworkFailure;
        this.isRetry = isRetry;
    }

}
