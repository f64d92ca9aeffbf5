/*
 * Holds a single url read from the JSON key url. Equality and hash depend on the url alone, with
 * two nulls counting as equal.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class BiteShareResult {
    @SerializedName("url") public String url;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BiteShareResult that = (BiteShareResult) o;

        return !(url != null ? !url.equals(that.url) : that.url != null);
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
