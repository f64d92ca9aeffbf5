/*
 * Requests brand name suggestions for the name string it holds.
 */
package com.alradex.spotler.event.brand;

public class LoadBrandNamesSuggest {

    private final String name;
    public String getName() {
        return name;
    }

    public LoadBrandNamesSuggest(String name) {
        this.name = name;
    }
}
