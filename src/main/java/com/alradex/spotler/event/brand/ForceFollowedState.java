/*
 * Carries one followed-or-not boolean, which is fixed at construction and read through isFollowed.
 */
package com.alradex.spotler.event.brand;

public class ForceFollowedState {

    private final boolean isFollowed;

    public ForceFollowedState(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }


    public boolean isFollowed() {
        return isFollowed;
    }
}
