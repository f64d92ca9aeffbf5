/*
 * Failure type for a location brand load, which forwards its RetrofitError to RetrofitFailEvent.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadBrandsForLocationFail extends RetrofitFailEvent {

    public LoadBrandsForLocationFail(RetrofitError err) {
        super(err);
    }
}
