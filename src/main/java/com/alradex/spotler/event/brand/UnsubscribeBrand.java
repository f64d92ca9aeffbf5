/*
 * Unsubscribe request holding the same user id, brand id and list position fields.
 */
package com.alradex.spotler.event.brand;

public class UnsubscribeBrand extends AbstractSubscribeBrandEvent {
    public UnsubscribeBrand(String userId, String brandId, int idInList) {
        super(userId, brandId, idInList);
    }
}
