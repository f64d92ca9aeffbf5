/*
 * Failure type for loading one brand, which holds only the RetrofitError.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadBrandFail extends RetrofitFailEvent {

    public LoadBrandFail(RetrofitError re) {
        super(re);
    }

}
