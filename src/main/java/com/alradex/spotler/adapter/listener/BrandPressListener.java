/*
 * Callbacks for a short or long press on a brand, given the brand itself.
 */
package com.alradex.spotler.adapter.listener;

import com.alradex.spotler.api.model.Brand;

public interface BrandPressListener {

    void onBrandShortPress(Brand brand);
    void onBrandLongPress(Brand brand);

}
