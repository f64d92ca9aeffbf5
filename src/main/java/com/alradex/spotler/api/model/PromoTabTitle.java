/*
 * Gson-mapped tab title that carries only a name, filled from the "name" key.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class PromoTabTitle {

    @SerializedName("name")
    private String name;

    public PromoTabTitle() {
    }

    public String getName() {
        return name;
    }
}
