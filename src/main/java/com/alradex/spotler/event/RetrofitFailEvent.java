/*
 * Wraps one Retrofit RetrofitError unchanged, and the failure types that extend it only pass their
 * error up.
 */
package com.alradex.spotler.event;

import retrofit.RetrofitError;

public class RetrofitFailEvent {

    private final RetrofitError retrofitError;

    public RetrofitFailEvent (RetrofitError retrofitError) {
        this.retrofitError = retrofitError;
    }

    public RetrofitError getRetrofitError() {
        return retrofitError;
    }



}
