/*
 * Requests a search by the name string it holds, fixed at construction.
 */
package com.alradex.spotler.event.brand;

public class LoadSearchByName {
    private final String name;

    public LoadSearchByName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
