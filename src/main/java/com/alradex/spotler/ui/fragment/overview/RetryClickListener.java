/*
 * Forwards any click on the view it is set on to the fragment's retryToLoadData, holding no state
 * of its own beyond the fragment.
 */
package com.alradex.spotler.ui.fragment.overview;

import android.view.View;

class RetryClickListener implements View.OnClickListener{
    final BrandsPerCategoryFragment fragment;

    RetryClickListener(BrandsPerCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.retryToLoadData();
    }
}
