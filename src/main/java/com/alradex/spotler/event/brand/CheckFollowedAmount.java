/*
 * Fieldless marker with no data, so its type alone is the request.
 */
package com.alradex.spotler.event.brand;

public class CheckFollowedAmount {

    public CheckFollowedAmount() {}
}
