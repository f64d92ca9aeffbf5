/*
 * Failure event for the per-brand message load; the RetrofitError goes straight to the
 * RetrofitFailEvent constructor.
 */
package com.alradex.spotler.event.message;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadMessagesForBrandFail extends RetrofitFailEvent {
    public LoadMessagesForBrandFail(RetrofitError retrofitError) {
        super(retrofitError);
    }
}
