/*
 * Shared base for option-load results: holds one list of AddBrandOptionLocal, set once in the
 * constructor and handed back by the getter as the same reference.
 */
package com.alradex.spotler.event.brand.options;

import com.alradex.spotler.api.model.AddBrandOptionLocal;

import java.util.List;

public abstract class AbstractLoadOptionsOk {

    private final List<AddBrandOptionLocal> addBrandOptionList;

    public List<AddBrandOptionLocal> getAddBrandOptionList() {
        return addBrandOptionList;
    }

    public AbstractLoadOptionsOk(List<AddBrandOptionLocal> addBrandOptionList) {
        this.addBrandOptionList = addBrandOptionList;
    }
}
