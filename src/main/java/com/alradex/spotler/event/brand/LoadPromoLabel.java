/*
 * Fieldless request marker for the promo label, with no parameters.
 */
package com.alradex.spotler.event.brand;

public class LoadPromoLabel {

    public LoadPromoLabel() {
    }
}
