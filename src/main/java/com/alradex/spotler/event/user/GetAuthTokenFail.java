/*
 * Failure event for an auth-token request, passing the Retrofit error on to RetrofitFailEvent.
 */
package com.alradex.spotler.event.user;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class GetAuthTokenFail extends RetrofitFailEvent {

    public GetAuthTokenFail(RetrofitError retrofitError) {
        super(retrofitError);
    }

}
