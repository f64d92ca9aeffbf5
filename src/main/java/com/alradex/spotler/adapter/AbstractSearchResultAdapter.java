/*
 * Base for brand search-result adapters that show brands as list rows or as grid cells, each built
 * around a logo inside a CircleDisplayContainer. Subclasses own the brand data and implement
 * lookup and toggling. A subclass's getView inflates through inflateBrandItemContent once per
 * recycled view, then calls setBrandDataToHolder on every bind. Selection is a list of brand uuids
 * shared with subclasses, and each tap or long press is forwarded to the ItemPressListener by
 * adapter position.
 */
package com.alradex.spotler.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.ui.customview.CircleDisplayContainer;
import com.alradex.spotler.util.NonCachingImageLoader;
import com.alradex.spotler.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSearchResultAdapter extends BaseAdapter {

    protected Context mContext;

    /**
     * Uuids of brands shown as selected; setBrandDataToHolder checks membership here on every
     * bind.
     */
    protected List<String> selectedBrands;
    private boolean longPressEnabled = true;
    protected ItemPressListener itemPressListener;

    public AbstractSearchResultAdapter(Activity context, ItemPressListener itemPressListener) {
        this.mContext = context;
        this.selectedBrands = new ArrayList<>();
        this.itemPressListener = itemPressListener;
    }

    public abstract void setBrandList(List<Brand> brandList, List<String> brandsFollowingIds);

    public void setSelectedBrands(List<String> brandsFollowingIds) {
        // Stores the given list object rather than a copy, so later toggles by a subclass change
        // the caller's list as well.
        this.selectedBrands = brandsFollowingIds;
    }

    public abstract Pair<String,Boolean> getBrandIdFollowed(int position);

    public abstract Brand getBrandByPosition(int position);

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public abstract void setItemChecked(int idInt);

    public void clear() {
        // Goes through the subclass's setBrandList, so the emptied selection is a new list and the
        // previous one is left as it was.
        setBrandList(new ArrayList<>(), new ArrayList<>());
    }

    protected Pair<View,ViewHolderBrand> inflateBrandItemContent(LayoutInflater inflater, ViewGroup parent, boolean isListMode, Brand brand, int position) {
        ViewHolderBrand holder = new ViewHolderBrand();
        View row;

        // Only list rows have a name label and a separate clickable area. In grid mode those
        // holder fields stay null, which is why setBrandDataToHolder reads them only when
        // isListMode is true.
        if (isListMode) {
            row = inflater.inflate(R.layout.row_brand_list, parent, false);
            holder.listItemClickableArea = row.findViewById(R.id.list_item_clickable_area);
        } else {
            row = inflater.inflate(R.layout.row_brand_grid, parent, false);
        }

        if (isListMode) {
            holder.textBrandName = row.findViewById(R.id.text_brand_name);
        }
        holder.imageBrandLogo = row.findViewById(R.id.image_brand_logo);
        holder.vgLogoBackgroundRoot = row.findViewById(R.id.layout_id_brand_logo_container_root);
        holder.vgLogoBackgroundRoot.setValueWidthPercent(5f);
        holder.vgLogoBackgroundRoot.setDimAlpha(0);
        holder.vgLogoBackgroundRoot.setStepSize(0.5f);

        return new Pair<>(row, holder);
    }

    protected void setBrandDataToHolder(ViewHolderBrand holder, @Nullable Brand brand, boolean isListMode, int position) {

        // A null brand in grid mode becomes an invisible, disabled placeholder cell, and the early
        // return skips logo loading and listener setup.
        if (brand == null && !isListMode) {
            holder.vgLogoBackgroundRoot.setVisibility(View.INVISIBLE);
            holder.vgLogoBackgroundRoot.setEnabled(false);
            return;
        }

        if (isListMode) {
            holder.textBrandName.setText(brand.name);
            holder.listItemClickableArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemPressListener.onListItemShortPress(position);
                }
            });
        } else {
            // Restored on each grid bind because a recycled cell may have been hidden by an
            // earlier null brand.
            holder.vgLogoBackgroundRoot.setVisibility(View.VISIBLE);
            holder.vgLogoBackgroundRoot.setEnabled(true);
        }

        String urlLogo = Util.generateLogoUrl(brand.uuid);

        // Applied on every bind, so a change to longPressEnabled reaches visible views only when
        // they are bound again.
        holder.vgLogoBackgroundRoot.setLongPressEnabled(longPressEnabled);

        if (selectedBrands.contains(brand.uuid)) {
            holder.vgLogoBackgroundRoot.makeSelected();
            // Load images from cache
            ImageLoader.getInstance().displayImage(urlLogo, holder.imageBrandLogo);
        } else {
            holder.vgLogoBackgroundRoot.makeUnselected();
            // Load images from network
            NonCachingImageLoader.getInstance().displayImage(urlLogo, holder.imageBrandLogo);
        }

        /* === CircleDisplayContainer clicks === */
        holder.vgLogoBackgroundRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Listeners are replaced on every bind, so a recycled view reports its current
                // position rather than the one it was created for.
                itemPressListener.onListItemLongPress(position);
                // Returning true consumes the long press, so the short-press listener does not
                // also fire for the same touch.
                return true;
            }
        });

        holder.vgLogoBackgroundRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPressListener.onListItemShortPress(position);
            }
        });
    }

    /**
     * Keeps a row's child views in the row tag so recycled rows skip findViewById; textBrandName
     * and listItemClickableArea are filled only in list mode.
     */
    public static class ViewHolderBrand {
        TextView textBrandName;
        CircleDisplayContainer vgLogoBackgroundRoot;
        ImageView imageBrandLogo;
        View listItemClickableArea;
    }

    public interface ItemPressListener {
        void onListItemShortPress(int pos);
        void onListItemLongPress(int pos);
    }

    public boolean isLongPressEnabled() {
        return longPressEnabled;
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

}
