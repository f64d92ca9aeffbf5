/*
 * Click handler that starts BrandsOptionsActivity with arg_options set to "local". The host
 * fragment's activity supplies both the context and the starter, so the fragment must be attached
 * when the click arrives.
 */
package com.alradex.spotler.ui.fragment.overview;

import android.content.Intent;
import android.view.View;

import com.alradex.spotler.ui.activity.BrandsOptionsActivity;

/**
 * Opens the brand options screen on the local options.
 */
class OpenBrandOptionsClickListener implements View.OnClickListener {
    final BrandsPerCategoryFragment fragment;

    OpenBrandOptionsClickListener(BrandsPerCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(fragment.getActivity(), BrandsOptionsActivity.class);
        i.putExtra("arg_options", "local");
        fragment.getActivity().startActivity(i);
    }
}
