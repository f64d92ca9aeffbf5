/*
 * One search hit. Gson fills it from a "type" key and one of the "brand", "brandGroup" or
 * "category" objects. Alternatively, the constructor builds it around a locally chosen option with
 * type LOCAL. Equality and the hash code read type, brand, brandGroup and brandCategory but not
 * brandLocal, which appears only in toString. So two LOCAL results wrapping different options are
 * equal.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class SearchResult {
    @SerializedName("type")
    public ResultType type;

    @SerializedName("brand")
    public Brand brand;

    @SerializedName("brandGroup")
    public AddBrandOptionLocal brandGroup;

    @SerializedName("category")
    public AddBrandOptionLocal brandCategory;

    // this represents brand selected from local
    public AddBrandOptionLocal brandLocal;

    public SearchResult (AddBrandOptionLocal brandLocal) {
        this.brandLocal = brandLocal;
        type = ResultType.LOCAL;
    }

    /**
     * The first three constants match the JSON strings "BRAND", "GROUP" and "CATEGORY". LOCAL has
     * no serialized name and is the type the constructor assigns.
     */
    public enum ResultType {
        @SerializedName("BRAND")BRAND,
        @SerializedName("GROUP")GROUP,
        @SerializedName("CATEGORY")CATEGORY_AKA_POPULAR,
        LOCAL,
    }

    @Override
    public boolean equals (Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass () != o.getClass ()) {
            result = false;
        } else {

            SearchResult that = (SearchResult) o;

            // Enum constants are single instances, so reference comparison is enough for type.
            if (type != that.type) {
                result = false;
            } else if (brand != null ? !brand.equals (that.brand) : that.brand != null) {
                result = false;
            } else if (brandGroup != null ? !brandGroup.equals (that.brandGroup) : that.brandGroup != null) {
                result = false;
            } else {
                result = brandCategory != null ? brandCategory.equals (that.brandCategory) : that.brandCategory == null;
            }
        }

        return result;
    }

    @Override
    public int hashCode () {
        int result = type != null ? type.hashCode () : 0;
        result = 31 * result + (brand != null ? brand.hashCode () : 0);
        result = 31 * result + (brandGroup != null ? brandGroup.hashCode () : 0);
        result = 31 * result + (brandCategory != null ? brandCategory.hashCode () : 0);
        return result;
    }

    @Override
    public String toString () {
        return "SearchResult{" +
                "type=" + type +
                ", brand=" + brand +
                ", brandGroup=" + brandGroup +
                ", brandCategory=" + brandCategory +
                ", brandLocal=" + brandLocal +
                '}';
    }
}
