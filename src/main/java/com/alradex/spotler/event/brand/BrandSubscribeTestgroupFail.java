/*
 * Failure type for a test-group subscription, which carries the RetrofitError through
 * RetrofitFailEvent and adds no state.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class BrandSubscribeTestgroupFail extends RetrofitFailEvent {

    public BrandSubscribeTestgroupFail(RetrofitError retrofitError) {
        super(retrofitError);
    }

}
