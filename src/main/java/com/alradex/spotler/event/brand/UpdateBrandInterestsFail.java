/*
 * Failure type for an interests update, which forwards its RetrofitError to RetrofitFailEvent.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class UpdateBrandInterestsFail extends RetrofitFailEvent {

    public UpdateBrandInterestsFail(RetrofitError err) {
        super(err);
    }

}
