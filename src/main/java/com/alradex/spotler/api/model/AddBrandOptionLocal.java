/*
 * Holds a brand option with an id, a display name and a local flag, each mapped to the JSON key of
 * the same name. Two options are equal whenever their ids match, whatever their names or flags.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class AddBrandOptionLocal {
    @SerializedName("name") public String name;
    @SerializedName("id")   public String id;
    @SerializedName("local") public boolean local;

    public AddBrandOptionLocal(String id, String name, boolean local){
        this.name = name;
        this.id = id;
        this.local = local;
    }

    /**
     * Leaves local false, so an option built this way reads as not local.
     */
    public AddBrandOptionLocal(String id, String name){
        this.name = name;
        this.id = id;
        this.local = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AddBrandOptionLocal that = (AddBrandOptionLocal) o;

        return !(id != null ? !id.equals(that.id) : that.id != null);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
