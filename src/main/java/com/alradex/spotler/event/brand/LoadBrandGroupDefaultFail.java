/*
 * Failure type for the default brand group load, which forwards its RetrofitError to
 * RetrofitFailEvent.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadBrandGroupDefaultFail extends RetrofitFailEvent {

    public LoadBrandGroupDefaultFail(RetrofitError err) {
        super(err);
    }

}
