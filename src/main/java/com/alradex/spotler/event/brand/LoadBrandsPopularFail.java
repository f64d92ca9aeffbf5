/*
 * Failure type for a popular-brands load, which holds only the RetrofitError.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadBrandsPopularFail extends RetrofitFailEvent {

    public LoadBrandsPopularFail(RetrofitError err) {
        super(err);
    }
}
