/*
 * A list of brands; the second constructor copies the given collection's brands in its iteration
 * order.
 */
package com.alradex.spotler.api.model;

import java.util.ArrayList;
import java.util.Collection;

public class BrandList extends ArrayList<Brand> {

    public BrandList() {
    }

    public BrandList(Collection<? extends Brand> collection) {
        super(collection);
    }

}
