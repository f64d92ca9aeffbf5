/*
 * Brand-locals result; the list field and its getter come from AbstractLoadOptionsOk, and this
 * class only fixes the event type.
 */
package com.alradex.spotler.event.brand.options;

import com.alradex.spotler.api.model.AddBrandOptionLocal;

import java.util.List;

public class LoadBrandLocalsOk extends AbstractLoadOptionsOk {

    public LoadBrandLocalsOk(List<AddBrandOptionLocal> addBrandOptionList) {
        super(addBrandOptionList);
    }
}
