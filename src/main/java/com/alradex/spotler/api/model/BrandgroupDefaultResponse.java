/*
 * Brand group read from JSON: its id, its name, and its brands under the key brands.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandgroupDefaultResponse {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("brands")
    public List<Brand> brandList;

}
