/*
 * Failure type for a name-suggestion request, which forwards its RetrofitError to
 * RetrofitFailEvent.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadBrandNamesSuggestFail extends RetrofitFailEvent {
    public LoadBrandNamesSuggestFail(RetrofitError err) {
        super(err);
    }
}
