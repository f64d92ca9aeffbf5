/*
 * Variant of the brand details page that hides the edit-interests button and the 30-day message
 * count, and treats the brand as loaded as soon as its info is set. The first constructor passes
 * the clicked brand straight to setBrandInfo, so the page is filled at creation with no separate
 * loading step.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.View;

import com.alradex.spotler.ui.BrandInfo;
import com.alradex.spotler.util.MessageUtil;

public class FirstLaunchStartBrandDetailsPageView extends StartBrandDetailsPageView {
    public FirstLaunchStartBrandDetailsPageView(Context context, MessageUtil.BrandStartPageListener editInterestsListener, BrandInfo clickedBrand, Pair<Integer, Integer> pagePosIndex) {
        super(context, editInterestsListener, clickedBrand, pagePosIndex);
        setBrandInfo(clickedBrand);
    }

    public FirstLaunchStartBrandDetailsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyInterests() {
        buttonInterests.setVisibility(View.GONE);
    }

    @Override
    protected void showBitesAmount() {
        // INVISIBLE hides the count but keeps its space in the layout, so the views around it do
        // not shift.
        textMessagesIn30Days.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setBrandInfo(BrandInfo brandInfo) {
        super.setBrandInfo(brandInfo);
        brandAndItsMessagesLoaded = true;
        applyBrandInfo();
    }
}
