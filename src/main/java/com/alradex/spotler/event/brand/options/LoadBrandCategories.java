/*
 * Request for brand categories; the single isLocal flag is set in the constructor and cannot
 * change afterwards.
 */
package com.alradex.spotler.event.brand.options;

public class LoadBrandCategories {

    private final boolean isLocal;

    public boolean isLocal() {
        return isLocal;
    }

    public LoadBrandCategories(boolean isLocal) {
        this.isLocal = isLocal;
    }
}
