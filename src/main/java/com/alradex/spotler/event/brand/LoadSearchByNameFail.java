/*
 * Failure type for a name search, which holds only the RetrofitError.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadSearchByNameFail extends RetrofitFailEvent {

    public LoadSearchByNameFail(RetrofitError err) {
        super(err);
    }

}
