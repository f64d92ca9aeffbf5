/*
 * Variant of the local-city picker that leaves the activity title alone and shows an extra
 * first-configuration text. Instead of finishing the activity on a tap, it opens the brand grid
 * for the chosen city. Choosing a city stores it in AddBrandOptionsPrefs, swaps a
 * BrandsPerCategoryFragment for that option into the add-brand container, and posts
 * LocalOptionSelected on the bus.
 */
package com.alradex.spotler.ui.fragment.addbrandoptions;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.adapter.AddBrandOptionsHolder;
import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.event.brand.options.LocalOptionSelected;
import com.alradex.spotler.prefs.AddBrandOptionsPrefs;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.ui.fragment.overview.BrandsPerCategoryFragment;

public class LocalCityWithTabsFragment extends LocalCityFragment {
    @Override
    void setTitle() {
    }

     @Override
       AddBrandOptionsHolder.ClickListener getClickListener() {
        AddBrandOptionsHolder.ClickListener clickListener = new AddBrandOptionsHolder.ClickListener() {
            @Override
            public void onClick(View v, int pos) {
                navigateToLocalGrid(pos);
            }
        };
        return clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        TextView textFirstLaunchExtra = (TextView)rootView.findViewById(R.id.text_addbrands_text_firstconfig);
        textFirstLaunchExtra.setText(R.string.options_local_text_add_firstconfig);
        textFirstLaunchExtra.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    void setAdapter(RecyclerView recyclerView) {
        // A single option needs no choice: go straight to its grid
        if (addBrandOptionList.size() == 1) {
            navigateToLocalGrid(0);
        } else {
            // Zero or several options fall through to the parent's list, so an empty result shows
            // an empty list rather than navigating.
            super.setAdapter(recyclerView);
        }
    }

    private void navigateToLocalGrid(int pos) {
        // pos must be a valid index into addBrandOptionList; it is 0 for the single-option
        // shortcut or the tapped row otherwise.
        AddBrandOptionLocal option = addBrandOptionList.get(pos);
        AddBrandOptionsPrefs.setLocalCity(getActivity(), option);
        ActivityHelper.navigateTo(getActivity(), BrandsPerCategoryFragment.newInstance(true, option), false,
                ActivityHelper.getAddBrandContainer());
        // The event is posted after navigation and carries the same option that was just saved.
        mBus.post(new LocalOptionSelected(option));
    }
}
