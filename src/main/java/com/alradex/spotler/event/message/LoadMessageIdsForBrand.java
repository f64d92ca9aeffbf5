/*
 * A distinct subtype of LoadMessagesForBrand that holds only the inherited brandId and adds
 * nothing of its own.
 */
package com.alradex.spotler.event.message;

public class LoadMessageIdsForBrand extends  LoadMessagesForBrand {
    public LoadMessageIdsForBrand(String brandId) {
        super(brandId);
    }
}
