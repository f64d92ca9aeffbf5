/*
 * Carries one loaded Brand in a public final field.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.api.model.Brand;

public class LoadBrandOk {
    public final Brand brand;

    public LoadBrandOk(Brand brand) {
        this.brand = brand;
    }
}
