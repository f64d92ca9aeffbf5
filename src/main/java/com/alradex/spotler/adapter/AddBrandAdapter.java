/*
 * Search-result adapter over a plain list of brands, with list or grid mode fixed at construction.
 * getView inflates once per recycled row and binds through the base-class helpers. setItemChecked
 * toggles a brand's uuid in the selection and writes the follow state to the local database
 * through BrandDBUtils.
 */
package com.alradex.spotler.adapter;

import android.app.Activity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.api.model.BrandWrapped;
import com.alradex.spotler.api.model.Interest;
import com.alradex.spotler.db.BrandDBUtils;

import java.util.ArrayList;
import java.util.List;

public class AddBrandAdapter extends AbstractSearchResultAdapter {

    private List<Brand> brandList;
    private boolean isListMode;

    public AddBrandAdapter(Activity context, List<Brand> brandList, ItemPressListener itemPressListener, boolean isListMode) {
        super(context, itemPressListener);
        this.isListMode = isListMode;
        // Starts with nothing selected. setBrandList installs the given id list itself as the
        // selection, not a copy.
        setBrandList(brandList, new ArrayList<>());
    }

    @Override
    public void setBrandList(List<Brand> brandList, List<String> brandsFollowingIds) {
        this.brandList = brandList;
        this.selectedBrands = brandsFollowingIds;
    }

    @Override
    public int getCount() {
        return brandList.size();
    }

    @Override
    public Brand getItem(int position) {
        return brandList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolderBrand holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            Pair<View,ViewHolderBrand> pair = inflateBrandItemContent(inflater, parent, isListMode, getItem(position), position);
            row = pair.first;
            holder = pair.second;
            row.setTag(holder);
        } else {
            // A recycled row carries the holder that was placed in its tag when it was first
            // inflated.
            holder = (ViewHolderBrand) row.getTag();
        }

        setBrandDataToHolder(holder, getItem(position), isListMode, position);

        return row;
    }

    @Override
    public void setItemChecked(int idInt) {
        // remove returns false when the uuid was absent, so one call both tests and unselects. An
        // unselected brand is added and stored as followed with all its interests, while a
        // selected one is removed and marked not followed. Calling this twice on the same index
        // leaves the selection list as it started.
        if (!selectedBrands.remove(brandList.get(idInt).uuid)) {
            selectedBrands.add(brandList.get(idInt).uuid);

            BrandWrapped brandWrapped = new BrandWrapped();
            brandWrapped.brand = brandList.get(idInt);
            brandWrapped.isFollowing = true;
            brandWrapped.interestsFollowing = Interest.getInterestsIds(brandWrapped.brand.interests);
            BrandDBUtils.insertOrUpdateBrandWrapped(mContext, brandWrapped);
        } else {
            BrandDBUtils.updateBrandFollowing(mContext, brandList.get(idInt).uuid, false);
        }
    }

    @Override
    public Pair<String, Boolean> getBrandIdFollowed(int position) {
        // Pairs the brand uuid with whether it is currently in the selection.
        return selectedBrands.contains(brandList.get(position).uuid)
                ? new Pair<>(brandList.get(position).uuid, true)
                : new Pair<>(brandList.get(position).uuid, false);
    }

    @Override
    public Brand getBrandByPosition(int position) {
        return brandList.get(position);
    }

}
