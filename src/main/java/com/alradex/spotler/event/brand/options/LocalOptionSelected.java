/*
 * Carries one chosen AddBrandOptionLocal, set at construction and returned unchanged by getOption;
 * a null option is stored and returned as null.
 */
package com.alradex.spotler.event.brand.options;

import com.alradex.spotler.api.model.AddBrandOptionLocal;

public class LocalOptionSelected {
    private final AddBrandOptionLocal option;

    public LocalOptionSelected(AddBrandOptionLocal option) {
        this.option = option;
    }

    public AddBrandOptionLocal getOption() {
        return option;
    }
}
