/*
 * Failure event for the message-id load; the RetrofitError goes straight to the RetrofitFailEvent
 * constructor.
 */
package com.alradex.spotler.event.message;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadMessageIdsForBrandFail extends RetrofitFailEvent {
    public LoadMessageIdsForBrandFail(RetrofitError retrofitError) {
        super(retrofitError);
    }
}
