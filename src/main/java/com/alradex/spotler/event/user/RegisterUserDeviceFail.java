/*
 * Failure event for user and device registration, passing the Retrofit error on to
 * RetrofitFailEvent.
 */
package com.alradex.spotler.event.user;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class RegisterUserDeviceFail extends RetrofitFailEvent {

    public RegisterUserDeviceFail(RetrofitError retrofitError) {
        super(retrofitError);
    }

}
