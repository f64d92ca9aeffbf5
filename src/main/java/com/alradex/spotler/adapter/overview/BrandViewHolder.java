/*
 * Binds one brand to a grid cell: its name, a logo loaded from a URL built from the uuid, and a
 * CircleDisplayContainer whose selected state shows following. Clicks and long clicks on the
 * container report the bind-time position to the ItemPressListener. setSelected lets the adapter
 * change selection without a rebind.
 */
package com.alradex.spotler.adapter.overview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.adapter.listener.ItemPressListener;
import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.ui.customview.CircleDisplayContainer;
import com.alradex.spotler.util.NonCachingImageLoader;
import com.alradex.spotler.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BrandViewHolder extends RecyclerView.ViewHolder {

    private TextView textBrandMain;
    private ImageView imageBrandLogo;
    private CircleDisplayContainer vgLogoBackgroundRoot;

    public BrandViewHolder(final View itemView) {
        super(itemView);

        imageBrandLogo = (ImageView) itemView.findViewById(R.id.image_brand_logo);
        textBrandMain = (TextView) itemView.findViewById(R.id.text_brand_logo_name);
        vgLogoBackgroundRoot = (CircleDisplayContainer) itemView
                .findViewById(R.id.layout_id_brand_logo_container_root);
        // These container settings never change per brand, so they are applied once here rather
        // than on each bind.
        vgLogoBackgroundRoot.setValueWidthPercent(5);
        vgLogoBackgroundRoot.setDimAlpha(0);
        vgLogoBackgroundRoot.setStepSize(0.5f);
    }

    public void setBrand(final Brand brand, final boolean subscribed,
                         final boolean longPressEnabled,
                         final ItemPressListener itemPressListener,
                         int position) {

        textBrandMain.setText(brand.name);

        vgLogoBackgroundRoot.setVisibility(View.VISIBLE);
        vgLogoBackgroundRoot.setEnabled(true);

        String urlLogo = Util.generateLogoUrl(brand.uuid);

        vgLogoBackgroundRoot.setLongPressEnabled(longPressEnabled);

        // Followed brands load the logo through the shared ImageLoader instance and others through
        // NonCachingImageLoader, so the loader used can change when the same holder is rebound.
        if (subscribed) {
            vgLogoBackgroundRoot.makeSelected();
            ImageLoader.getInstance().displayImage(urlLogo, imageBrandLogo);
        } else {
            vgLogoBackgroundRoot.makeUnselected();
            NonCachingImageLoader.getInstance().displayImage(urlLogo, imageBrandLogo);
        }

        // Listeners are replaced on every bind, so they carry the current brand's position;
        // returning true consumes the long click so no short click follows it.
        vgLogoBackgroundRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemPressListener.onListItemLongPress(position);
                return true;
            }
        });

        vgLogoBackgroundRoot.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                itemPressListener.onListItemShortPress(position);
            }
        });
    }

    public void setSelected(final boolean selected) {
        // makeSelected or makeUnselected runs only when the current state differs, so repeated
        // calls leave the view alone.
        if (selected) {
            if (!vgLogoBackgroundRoot.isSelectedWithCircle()) {
                vgLogoBackgroundRoot.makeSelected();
            }
        } else {
            if (vgLogoBackgroundRoot.isSelectedWithCircle()) {
                vgLogoBackgroundRoot.makeUnselected();
            }
        }
    }

}
