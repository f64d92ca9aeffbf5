/*
 * Reacts to the three option-loading outcomes (categories, locals, groups) posted on the Otto bus
 * for one fragment. Each success handler replaces the fragment's addBrandOptionList with a fresh
 * list holding the event's options and then rebuilds the recycler adapter. Each failure handler
 * only shows the fragment's error state. The handlers run only while this object is registered on
 * the bus.
 */
package com.alradex.spotler.ui.fragment.addbrandoptions;

import com.alradex.spotler.event.brand.options.LoadBrandCategoriesFail;
import com.alradex.spotler.event.brand.options.LoadBrandCategoriesOk;
import com.alradex.spotler.event.brand.options.LoadBrandGroupsFail;
import com.alradex.spotler.event.brand.options.LoadBrandGroupsOk;
import com.alradex.spotler.event.brand.options.LoadBrandLocalsFail;
import com.alradex.spotler.event.brand.options.LoadBrandLocalsOk;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Bus subscriber that fills the fragment's option list from the load results.
 */
class BrandOptionsEventListener {
    final AbstractBrandsOptionsFragment fragment;

    BrandOptionsEventListener(AbstractBrandsOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Subscribe
    public void onLoadAddBrandCategoriesOk(LoadBrandCategoriesOk event) {
        // Building a new list drops the options from any earlier load, so a repeated event never
        // duplicates entries.
        fragment.addBrandOptionList = new ArrayList<>();
        fragment.addBrandOptionList.addAll(event.getAddBrandOptionList());
        // setAdapter runs after the list is filled because subclasses read addBrandOptionList
        // there, for example to find the position of a saved choice.
        fragment.setAdapter(fragment.mRecyclerView);
    }

    @Subscribe
    public void onLoadAddBrandCategoriesFail(LoadBrandCategoriesFail event) {
        fragment.showSmthWentWrong();
    }

    @Subscribe
    public void onLoadBrandLocalsOk(LoadBrandLocalsOk event) {
        fragment.addBrandOptionList = new ArrayList<>();
        fragment.addBrandOptionList.addAll(event.getAddBrandOptionList());
        fragment.setAdapter(fragment.mRecyclerView);
    }

    @Subscribe
    public void onLoadBrandLocalsFail(LoadBrandLocalsFail event) {
        fragment.showSmthWentWrong();
    }

    @Subscribe
    public void onLoadBrandGroupsOk(LoadBrandGroupsOk event) {
        fragment.addBrandOptionList = new ArrayList<>();
        fragment.addBrandOptionList.addAll(event.getAddBrandOptionList());
        fragment.setAdapter(fragment.mRecyclerView);
    }

    @Subscribe
    public void onLoadBrandGroupsFail(LoadBrandGroupsFail event) {
        fragment.showSmthWentWrong();
    }


}
