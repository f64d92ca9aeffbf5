/*
 * Brand-category result holding an AddBrandOptionLocal list like the other option results, but it
 * does not extend AbstractLoadOptionsOk and adds an isLocal flag beside the list.
 */
package com.alradex.spotler.event.brand.options;

import com.alradex.spotler.api.model.AddBrandOptionLocal;

import java.util.List;

public class LoadBrandCategoriesOk {

    private final List<AddBrandOptionLocal> addBrandOptionList;
    private final boolean isLocal;

    public List<AddBrandOptionLocal> getAddBrandOptionList() {
        return addBrandOptionList;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Both values are stored as given; the list reference is shared with the caller, not copied.
     */
    public LoadBrandCategoriesOk(List<AddBrandOptionLocal> addBrandOptionList, boolean isLocal) {
        this.addBrandOptionList = addBrandOptionList;
        this.isLocal = isLocal;
    }
}
