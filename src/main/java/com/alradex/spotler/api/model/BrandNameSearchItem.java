/*
 * One brand name suggestion read from the JSON key name; toString wraps the name for printing.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class BrandNameSearchItem {
    @SerializedName("name") public String name;

    @Override
    public String toString() {
        return "BiteSearchNameItem{" +
                "name='" + name + '\'' +
                '}';
    }
}
