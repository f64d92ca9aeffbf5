/*
 * Failure event for a share; the RetrofitError goes straight to the RetrofitFailEvent constructor.
 */
package com.alradex.spotler.event.message;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class MessageShareFail extends RetrofitFailEvent {
    public MessageShareFail(RetrofitError retrofitError) {
        super(retrofitError);
    }
}
