/*
 * Feeds a RecyclerView grid of brands and shows those whose uuid is in the followed set as
 * selected. brands and brandIds run in parallel by position, and idMap gives each uuid a stable
 * id. viewHolders maps a uuid to the holder last bound to it, so selection can be flipped on
 * screen directly. Holders report presses by position to the inner listener, which resolves the
 * brand and forwards it to BrandPressListener. Follow state changes either as a whole set through
 * setAlreadyFollowingBrands or one uuid at a time.
 */
package com.alradex.spotler.adapter.overview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.R;
import com.alradex.spotler.adapter.listener.BrandPressListener;
import com.alradex.spotler.adapter.listener.ItemPressListener;
import com.alradex.spotler.api.model.Brand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BrandRecyclerViewAdapter extends RecyclerView.Adapter<BrandViewHolder> {

    private final BrandPressListener brandPressListener;
    private final Context context;

    private final Set<String> alreadyFollowingBrands;
    private final List<Brand> brands;
    private final List<String> brandIds;
    /**
     * A uuid gets the next lastId value, starting at 1, the first time setBrands sees it. Entries
     * are never removed, so a uuid keeps its id for the adapter's lifetime.
     */
    private final Map<String, Long> idMap;
    private long lastId;
    /**
     * Holds the holder that shows each uuid, used to flip selection without a rebind. A holder
     * rebound to another brand leaves its former uuid.
     */
    private final Map<String, BrandViewHolder> viewHolders;
    private boolean longPressEnabled = true;

    {
        brands = new ArrayList<>();
        brandIds = new ArrayList<>();
        idMap = new HashMap<>();
        lastId = 0;
        viewHolders = new HashMap<>();
    }

    private final ItemPressListener itemPressListener = new ItemPressListener() {

        public void onListItemLongPress(int position) {
            brandPressListener.onBrandLongPress(brands.get(position));
        }

        public void onListItemShortPress(int position) {
            brandPressListener.onBrandShortPress(brands.get(position));
        }

    };

    public BrandRecyclerViewAdapter(final Context context, Set<String> alreadyFollowingBrands,
                                    final BrandPressListener brandPressListener) {
        this.context = context;
        // The set is copied, so later changes to the caller's set have no effect here; with stable
        // ids, getItemId below is the row identity.
        this.alreadyFollowingBrands = new HashSet<>(alreadyFollowingBrands);
        this.brandPressListener = brandPressListener;
        setHasStableIds(true);
    }

    /**
     * Diffs the new set against the old one and flips only holders recorded for changed uuids. For
     * example, old {a, b} and new {b, c} give newly followed {c} and newly unfollowed {a}. The
     * stored set is always replaced, but notifyDataSetChanged runs only if some recorded holder
     * was flipped.
     */
    public void setAlreadyFollowingBrands(final Set<String> followingBrandsUuidList) {
        boolean changed = false;

        final Set<String> newlyFollowed = new HashSet<>(followingBrandsUuidList);
        newlyFollowed.removeAll(alreadyFollowingBrands);

        for (final String brandId : newlyFollowed) {
            final BrandViewHolder viewHolder = viewHolders.get(brandId);
            if (viewHolder != null) {
                viewHolder.setSelected(true);
                changed = true;
            }
        }

        final Set<String> newlyUnfollowed = new HashSet<>(alreadyFollowingBrands);
        newlyUnfollowed.removeAll(followingBrandsUuidList);

        for (final String brandId : newlyUnfollowed) {
            final BrandViewHolder viewHolder = viewHolders.get(brandId);
            if (viewHolder != null) {
                viewHolder.setSelected(false);
                changed = true;
            }
        }

        alreadyFollowingBrands.clear();
        alreadyFollowingBrands.addAll(followingBrandsUuidList);

        if (changed) {
            notifyDataSetChanged();
        }
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    @Override
    public BrandViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.row_brand_grid, parent,
                false);

        return new BrandViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BrandViewHolder holder, final int position) {
        final Brand brand = brands.get(position);
        // Drops the holder's entry under the uuid it showed before, so one holder is never
        // recorded under two uuids.
        viewHolders.values().remove(holder);
        viewHolders.put(brand.uuid, holder);

        holder.setBrand(brand, alreadyFollowingBrands.contains(brand.uuid), longPressEnabled, itemPressListener,
                position);
    }

    /**
     * Clears the list and notifies first, then announces the whole new range as inserted. Two
     * entries with the same uuid share one stable id.
     */
    public void setBrands(List<Brand> brandsToSet) {
        brands.clear();
        brandIds.clear();
        notifyDataSetChanged();

        for (final Brand b : brandsToSet) {
            brands.add(b);
            brandIds.add(b.uuid);

            if (!idMap.containsKey(b.uuid)) {
                lastId++;
                idMap.put(b.uuid, lastId);
            }
        }

        notifyItemRangeInserted(0, brands.size());
    }

    /**
     * The uuid joins the set even with no recorded holder, so the next bind shows it selected; the
     * changed index is its first occurrence in brandIds.
     */
    public void setItemChecked(final String brandId) {
        alreadyFollowingBrands.add(brandId);

        final BrandViewHolder viewHolder = viewHolders.get(brandId);
        if (viewHolder != null) {
            viewHolder.setSelected(true);
            notifyItemChanged(brandIds.indexOf(brandId));
        }
    }

    public void setItemUnchecked(final String brandId) {
        alreadyFollowingBrands.remove(brandId);

        final BrandViewHolder viewHolder = viewHolders.get(brandId);
        if (viewHolder != null) {
            viewHolder.setSelected(false);
            notifyItemChanged(brandIds.indexOf(brandId));
        }
    }

    /**
     * null forces a full refresh. Otherwise the refresh runs only if a holder is still recorded
     * for that uuid.
     */
    public void notifyDataSetChanged(final String brandId) {
        if (brandId == null) {
            notifyDataSetChanged();
        } else {
            if (viewHolders.get(brandId) != null) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public long getItemId(final int position) {
        // Unboxes the id that setBrands stored for the uuid at this position.
        return idMap.get(brandIds.get(position));
    }

}
