/*
 * Carries the loaded promo label text, fixed at construction.
 */
package com.alradex.spotler.event.brand;

public class LoadPromoLabelOk {
    private final String label;

    public String getLabel() {
        return label;
    }

    public LoadPromoLabelOk(String label) {
        this.label = label;
    }
}
