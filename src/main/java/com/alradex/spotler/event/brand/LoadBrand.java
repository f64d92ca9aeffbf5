/*
 * Requests one brand by the id string held in a public final field.
 */
package com.alradex.spotler.event.brand;

public class LoadBrand {
    public final String brandUUID;

    public LoadBrand(String brandUUID) {
        this.brandUUID = brandUUID;
    }
}
