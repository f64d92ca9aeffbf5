/*
 * Fieldless request marker for the default brand group, with no parameters.
 */
package com.alradex.spotler.event.brand;

public class LoadBrandGroupDefault {

    public LoadBrandGroupDefault() {
    }
}
