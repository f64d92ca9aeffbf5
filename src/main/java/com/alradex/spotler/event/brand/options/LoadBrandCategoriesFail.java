/*
 * Failure counterpart of the brand-category request, passing the RetrofitError unchanged to the
 * RetrofitFailEvent constructor.
 */
package com.alradex.spotler.event.brand.options;

import com.alradex.spotler.event.RetrofitFailEvent;

import retrofit.RetrofitError;

public class LoadBrandCategoriesFail extends RetrofitFailEvent {
    public LoadBrandCategoriesFail(RetrofitError retrofitError) {
        super(retrofitError);
    }
}
