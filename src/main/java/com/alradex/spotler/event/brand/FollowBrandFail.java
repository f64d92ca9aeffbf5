/*
 * Follow-failure type that only forwards its RetrofitError to RetrofitFailEvent.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class FollowBrandFail extends RetrofitFailEvent {

    public FollowBrandFail(RetrofitError err) {
        super(err);
    }

}
