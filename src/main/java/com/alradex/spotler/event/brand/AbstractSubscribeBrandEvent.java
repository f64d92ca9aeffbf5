/*
 * Shared base holding a user id, a brand id and a list position, all fixed at construction.
 * SubscribeBrand and UnsubscribeBrand extend it without adding fields.
 */
package com.alradex.spotler.event.brand;

public class AbstractSubscribeBrandEvent {

    private final String userId;
    private final String brandId;
    /**
     * Plain int list position, passed through as given with no range check.
     */
    private final int idInList;

    public AbstractSubscribeBrandEvent(String userId, String brandId, int idInList) {
        this.userId = userId;
        this.brandId = brandId;
        this.idInList = idInList;
    }

    public String getBrandId() {
        return brandId;
    }

    public int getIdInList() {
        return idInList;
    }

    public String getUserId() {
        return userId;
    }
}
