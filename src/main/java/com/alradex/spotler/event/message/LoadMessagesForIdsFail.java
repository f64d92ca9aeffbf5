/*
 * Failure event for the load by ids; the RetrofitError goes straight to the RetrofitFailEvent
 * constructor.
 */
package com.alradex.spotler.event.message;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadMessagesForIdsFail extends RetrofitFailEvent {
    public LoadMessagesForIdsFail(RetrofitError retrofitError) {
        super(retrofitError);
    }
}
