/*
 * Failure event for the brand-group load; the RetrofitError goes straight to the RetrofitFailEvent
 * constructor.
 */
package com.alradex.spotler.event.brand.options;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadBrandGroupsFail extends RetrofitFailEvent {
    public LoadBrandGroupsFail(RetrofitError retrofitError) {
        super(retrofitError);
    }
}
