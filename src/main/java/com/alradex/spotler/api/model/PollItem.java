/*
 * Gson-mapped poll entry that pairs an id with a "when" date. Equality and the hash code use only
 * the id. So two entries with the same id but different dates are equal and collapse to one in a
 * HashSet.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PollItem {
    @SerializedName("id")
    private String id;

    @SerializedName("when")
    private Date when;


    public String getId () {
        return id;
    }

    public Date getWhen () {
        return when;
    }

    public PollItem (String id, Date when) {
        this.id = id;
        this.when = when;
    }

    @Override
    public boolean equals (Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass () != o.getClass ()) {
            result = false;
        } else {
            PollItem pollItem = (PollItem) o;
            result = (id != null ? id.equals (pollItem.id) : pollItem.id == null);
        }

        return result;
    }

    @Override
    public int hashCode () {
        return id != null ? id.hashCode () : 0;
    }
}
