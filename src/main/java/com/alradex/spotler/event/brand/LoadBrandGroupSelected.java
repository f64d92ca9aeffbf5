/*
 * Requests the brands of one group, identified by the group id it holds.
 */
package com.alradex.spotler.event.brand;

public class LoadBrandGroupSelected {

    private final String groupId;

    public String getGroupId() {
        return groupId;
    }

    public LoadBrandGroupSelected(String groupId) {
        this.groupId = groupId;
    }

}
