/*
 * Brand-group result; the list field and its getter come from AbstractLoadOptionsOk, and this
 * class only fixes the event type.
 */
package com.alradex.spotler.event.brand.options;

import com.alradex.spotler.api.model.AddBrandOptionLocal;

import java.util.List;

public class LoadBrandGroupsOk extends AbstractLoadOptionsOk {

    public LoadBrandGroupsOk(List<AddBrandOptionLocal> addBrandOptionList) {
        super(addBrandOptionList);
    }
}
