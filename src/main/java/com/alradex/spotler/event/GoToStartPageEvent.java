/*
 * Stateless marker with no fields, so its type alone is the signal.
 */
package com.alradex.spotler.event;

public class GoToStartPageEvent {
    public GoToStartPageEvent() {
    }
}
