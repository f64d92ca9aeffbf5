package com.alradex.spotler.ui.fragment;

import android.view.View;

import com.alradex.spotler.adapter.AddBrandAdapter;
import com.alradex.spotler.api.model.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract fragment to facilitate implementations that display list of Brand items. Contains {@link
 * AddBrandAdapter}.
 */
public abstract class AbstractBrandListFragment extends AbstractBrandContainerFragment {

    @Override
    public void initBrandsContainer(View rootView) {
        listView.setVisibility(View.VISIBLE);
        // The adapter starts with an empty list and is filled later.
        addBrandAdapter = new AddBrandAdapter(getActivity(), new ArrayList<Brand>(), this, true);
        listView.setAdapter(addBrandAdapter);
        layoutBrandsContentList.setVisibility(View.VISIBLE);
    }

    /**
     * This method is overridden to only hide the error layout (and show the list which is hidden because of the error
     * layout)
     */
    @Override
    public void hideErrorMessage() {
        // Only hides the error layout and reveals the list again. It does not reload any data.
        unableToLoadBrandsLayout.setVisibility(View.GONE);
        layoutBrandsContentList.setVisibility(View.VISIBLE);
    }

    /**
     * This method detects whether or not the container needs to be shown, based on the number of brands we display.
     * The container is hidden if there are no brands.
     */
    void checkIfShowAdapterContainer(List<Brand> allBrands) {
        // An empty list hides the whole container. The list must not be null.
        if (allBrands.size() > 0) {
            layoutBrandsContentList.setVisibility(View.VISIBLE);
        } else {
            // there's no brands to display
            layoutBrandsContentList.setVisibility(View.GONE);
        }
    }

    /**
     * Redeclared abstract so each concrete list decides what a short press does.
     */
    @Override
    public abstract void onListItemShortPress(int position);
}
