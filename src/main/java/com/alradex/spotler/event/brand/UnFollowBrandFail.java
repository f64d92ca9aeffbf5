/*
 * Unfollow-failure type that only forwards its RetrofitError to RetrofitFailEvent.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class UnFollowBrandFail extends RetrofitFailEvent {

    public UnFollowBrandFail(RetrofitError err) {
        super(err);
    }

}
