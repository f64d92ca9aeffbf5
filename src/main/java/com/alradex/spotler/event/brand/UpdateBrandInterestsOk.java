/*
 * Fieldless success marker for an interests update, so it returns no data.
 */
package com.alradex.spotler.event.brand;

public class UpdateBrandInterestsOk {

    public UpdateBrandInterestsOk() {
    }
}
