/*
 * Adapts a list of SearchResult entries for a ListView. BRAND entries are built and filled through
 * the superclass helpers inflateBrandItemContent and setBrandDataToHolder. LOCAL and
 * CATEGORY_AKA_POPULAR entries get a plain "more from" row that starts another activity when
 * tapped. setItemList passes incoming results through embedLocalItems, which may add one LOCAL
 * entry for the city saved in AddBrandOptionsPrefs. Follow toggles by position go through
 * setItemChecked, which updates selectedBrands and writes the change through BrandDBUtils.
 */
package com.alradex.spotler.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.api.model.BrandWrapped;
import com.alradex.spotler.api.model.Interest;
import com.alradex.spotler.api.model.SearchResult;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.prefs.AddBrandOptionsPrefs;
import com.alradex.spotler.ui.activity.AddBrandActivity;
import com.alradex.spotler.ui.activity.BrandsListActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchByNameAdapter extends AbstractSearchResultAdapter {

    private List<SearchResult> itemsList;

    /**
     * Stores the given list as is, with no LOCAL entry added, and starts with an empty selection;
     * only setItemList runs embedLocalItems.
     */
    public SearchByNameAdapter(final Activity context, final List<SearchResult> brands, final ItemPressListener itemPressListener){
        super(context, itemPressListener);
        this.mContext = context;

        this.itemsList = brands;
        selectedBrands = new ArrayList<>();
        this.itemPressListener = itemPressListener;
    }

    public void setItemList(List<SearchResult> brands, List<String> selectedBrands) {
        // The result is a new list, so later changes to the caller's list are not seen here, while
        // the selectedBrands list is kept by reference.
        this.itemsList = embedLocalItems(mContext, brands);
        this.selectedBrands = selectedBrands;
    }

    public List<SearchResult> getItemList() {
        return itemsList;
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public SearchResult getItem(final int position) {
        return itemsList.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ResultType constant matches the ordinal from getItemViewType, so the
        // list only offers a recycled view to a row of the same type.
        return SearchResult.ResultType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return itemsList.get(position).type.ordinal();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View row = convertView;

        TextView textItem = null;
        ImageView imageLogo = null;
        TextView textSubitem = null;

        final LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        // Non-brand rows always inflate a fresh layout and ignore convertView; brand rows get
        // their view from inflateBrandItemContent, so every case of the switch replaces row.
        if (itemsList.get(position).type != SearchResult.ResultType.BRAND) {
            row = inflater.inflate(R.layout.row_search_notbrand, parent, false);
        }

        switch (itemsList.get(position).type) {
            case BRAND:
                Pair<View, ViewHolderBrand> pair = inflateBrandItemContent(inflater, parent, true,
                        itemsList.get(position).brand, position);
                row = pair.first;
                ViewHolderBrand holderBrand = pair.second;
                setBrandDataToHolder(holderBrand, itemsList.get(position).brand, true, position);
                break;
            case LOCAL:
                textItem = (TextView) row.findViewById(R.id.text_search_item_notbrand);
                imageLogo = (ImageView) row.findViewById(R.id.image_searchitem_notbrand);
                textSubitem = (TextView) row.findViewById(R.id.text_subtitle_notbrand);

                String textLocal = mContext.getString(R.string.search_more_from) + " " + itemsList.get(position).brandLocal.name;
                textItem.setText(textLocal);
                imageLogo.setImageResource(R.drawable.ic_search_local);
                textSubitem.setText(R.string.search_item_local);

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, AddBrandActivity.class);
                        i.putExtra("arg_show_current_local", true);
                        mContext.startActivity(i);
                    }
                });
                break;
            case CATEGORY_AKA_POPULAR:
                textItem = (TextView) row.findViewById(R.id.text_search_item_notbrand);
                imageLogo = (ImageView) row.findViewById(R.id.image_searchitem_notbrand);
                textSubitem = (TextView) row.findViewById(R.id.text_subtitle_notbrand);

                String text = mContext.getString(R.string.search_more_from) + " " + itemsList.get(position).brandCategory.name;
                textItem.setText(text);
                imageLogo.setImageResource(R.drawable.ic_search_popular);
                textSubitem.setText(R.string.search_item_category_aka_popular);

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category is read from itemsList at tap time, so if setItemList has
                        // replaced the list since binding, the entry now at that position is used.
                        Intent i = new Intent(mContext, BrandsListActivity.class);
                        i.putExtra("arg_category_id", itemsList.get(position).brandCategory.id);
                        i.putExtra("arg_category_name", itemsList.get(position).brandCategory.name);
                        mContext.startActivity(i);
                    }
                });
                break;
            default:
                row = new View(mContext);
                break;
        }

        return row;
    }

    @Override
    public void setItemChecked(int idInt) {


        // List.remove returns true only if the uuid was selected, so one call both tests and
        // clears it. If it was not selected, the uuid is added and the brand is stored as followed
        // with all its interests; if it was, only the following flag is cleared in the database.
        if (!selectedBrands.remove(itemsList.get(idInt).brand.uuid)) {
            selectedBrands.add(itemsList.get(idInt).brand.uuid);
            BrandWrapped brandWrapped = new BrandWrapped();
            brandWrapped.brand = itemsList.get(idInt).brand;
            brandWrapped.isFollowing = true;
            brandWrapped.interestsFollowing = Interest.getInterestsIds(brandWrapped.brand.interests);
            BrandDBUtils.insertOrUpdateBrandWrapped(mContext, brandWrapped);
        } else {

            BrandDBUtils.updateBrandFollowing(mContext, itemsList.get(idInt).brand.uuid, false);

        }

    }

    @Override
    public Brand getBrandByPosition(final int position) {
        return itemsList.get(position).brand;
    }

    @Override
    public void setBrandList(final List<Brand> brands, final List<String> selectedBrands) {
        //do nothing
    }

    @Override
    public Pair<String, Boolean> getBrandIdFollowed(int position) {
        // Reads brand.uuid, so the entry at this position needs a brand.
        if (selectedBrands.contains(itemsList.get(position).brand.uuid)) {
            return new Pair<>(itemsList.get(position).brand.uuid, true);
        } else {
            return new Pair<>(itemsList.get(position).brand.uuid, false);
        }
    }

    /**
     * Copies the input and, when a local city is saved, may add one LOCAL entry for it. That
     * happens only when the first BRAND's locationId equals the city id. The entry goes just
     * before the second BRAND, or at the end if there is none. With city A, [CAT, BRAND(A), CAT2,
     * BRAND(B)] becomes [CAT, BRAND(A), CAT2, LOCAL(A), BRAND(B)].
     */
    private static List<SearchResult> embedLocalItems(final Context context,
                                                      final List<SearchResult> searchResults) {
        final List<SearchResult> results = new ArrayList<>();

        final AddBrandOptionLocal currentLocation = AddBrandOptionsPrefs.getLocalCity(context);
        // With no saved city, or a city with an empty id, the results are copied unchanged.
        if (currentLocation == null || TextUtils.isEmpty(currentLocation.id)) {
            results.addAll(searchResults);
            return results;
        }

        String prevBrandLocationId = null;
        boolean firstBrandPassed = false;

        for (int i = 0; i < searchResults.size(); i++) {
            if (searchResults.get(i).type == SearchResult.ResultType.BRAND) {
                // Reached at the second BRAND: the rest of the input is copied in one step and the
                // loop ends.
                if (prevBrandLocationId != null || firstBrandPassed) {
                    if (currentLocation.id.equals(prevBrandLocationId)) {
                        results.add(new SearchResult(new AddBrandOptionLocal(currentLocation.id,
                                currentLocation.name)));

                        // Clearing the id keeps the check after the loop from adding a second
                        // LOCAL entry.
                        prevBrandLocationId = null;
                    }

                    results.addAll(searchResults.subList(i, searchResults.size()));
                    break;
                }

                // A null locationId never equals the city id, so no LOCAL entry follows such a
                // brand.
                prevBrandLocationId = searchResults.get(i).brand.locationId;
                firstBrandPassed = true;
            }

            results.add(searchResults.get(i));
        }

        // Only true when the input holds exactly one BRAND and it matches the city.
        if (currentLocation.id.equals(prevBrandLocationId)) {
            results.add(new SearchResult(new AddBrandOptionLocal(currentLocation.id,
                    currentLocation.name)));
        }

        return results;
    }

}
