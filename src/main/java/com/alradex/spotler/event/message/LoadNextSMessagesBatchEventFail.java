/*
 * Batch-load failure that passes the RetrofitError to RetrofitFailEvent and also keeps the
 * LoadNextMessagesBatchEvent that failed, with its list, flags and offset.
 */
package com.alradex.spotler.event.message;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadNextSMessagesBatchEventFail extends RetrofitFailEvent {

    /**
     * This is the same object as the request, not a copy, so later changes to its retry flags show
     * here too.
     */
    public final LoadNextMessagesBatchEvent request;

    public LoadNextSMessagesBatchEventFail(RetrofitError retrofitError, LoadNextMessagesBatchEvent request) {
        super(retrofitError);
        this.request = request;
    }
}
