/*
 * Failure type for a promo label load, which forwards its RetrofitError to RetrofitFailEvent.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadPromoLabelFail extends RetrofitFailEvent {

    public LoadPromoLabelFail(RetrofitError retrofitError) {
        super(retrofitError);
    }

}
