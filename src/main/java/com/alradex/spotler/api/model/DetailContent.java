/*
 * Gson-mapped content record with an id, a type read from the "@type" key, and an html string.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class DetailContent {
    @SerializedName("id")
    public String id;

    @SerializedName("@type")
    public String type;

    @SerializedName("html")
    public String html;

}
