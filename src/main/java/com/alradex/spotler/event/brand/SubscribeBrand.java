/*
 * Subscribe request that keeps the user id, brand id and list position unchanged.
 */
package com.alradex.spotler.event.brand;

public class SubscribeBrand extends AbstractSubscribeBrandEvent {
    public SubscribeBrand(String userId, String brandId, int idInList) {
        super(userId, brandId, idInList);
    }
}
