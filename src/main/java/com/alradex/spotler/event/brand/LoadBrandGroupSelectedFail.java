/*
 * Failure type for a selected-group load, which forwards its RetrofitError to RetrofitFailEvent.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadBrandGroupSelectedFail extends RetrofitFailEvent {

    public LoadBrandGroupSelectedFail(RetrofitError err) {
        super(err);
    }

}
