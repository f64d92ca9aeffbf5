/*
 * Failure event for the brand-locals load; the RetrofitError goes straight to the
 * RetrofitFailEvent constructor.
 */
package com.alradex.spotler.event.brand.options;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadBrandLocalsFail extends RetrofitFailEvent {
    public LoadBrandLocalsFail(RetrofitError retrofitError) {
        super(retrofitError);
    }
}
