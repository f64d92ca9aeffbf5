/*
 * Gson-mapped interest with an id, a name and a rank. Static helpers turn a list of interests into
 * a JSON array string for local storage and back, using the application's shared Gson instance.
 * Equality and hashing cover all three fields. Natural ordering uses only rank, so two unequal
 * interests with the same rank compare as 0.
 */
package com.alradex.spotler.api.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.alradex.spotler.SpotlerApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Interest implements Comparable<Interest> {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("rank")
    public int rank;

    public Interest () {
    }

    public Interest (String id, String name, int rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
    }

    @Override
    public boolean equals (Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass () != o.getClass ()) {
            result = false;
        } else {

            Interest interest = (Interest) o;

            if (rank != interest.rank) {
                result = false;
            } else if (id != null ? !id.equals (interest.id) : interest.id != null) {
                result = false;
            } else {
                result = name != null ? name.equals (interest.name) : interest.name == null;
            }
        }

        return result;
    }

    @Override
    public int hashCode () {
        int result = id != null ? id.hashCode () : 0;
        result = 31 * result + (name != null ? name.hashCode () : 0);
        result = 31 * result + rank;
        return result;
    }

    /**
     * Null or empty input yields an empty ArrayList. Otherwise the parsed array is copied into a
     * LinkedList, so callers can add or remove items, which the fixed-size Arrays.asList view does
     * not allow.
     */
    public static List<Interest> fromLocalJson (String jsonStr) {
        List<Interest> interests;

        if (TextUtils.isEmpty (jsonStr)) {
            interests = new ArrayList<Interest> ();
        } else {
            Gson gson = SpotlerApplication.getInstance ().getGson ();
            Interest[] interestArray = gson.fromJson (jsonStr, Interest[].class);
            interests = new LinkedList<Interest> (Arrays.asList (interestArray));
        }

        return interests;
    }

    public static String toLocalJson (List<Interest> interests) {
        String jsonStr;

        // The list must not be null. An empty list is written as the literal "[]" without touching
        // Gson.
        if (interests.size () == 0) {
            jsonStr = "[]";
        } else {
            Gson gson = SpotlerApplication.getInstance ().getGson ();

            jsonStr = gson.toJson (interests.toArray (), Interest[].class);
        }
        return jsonStr;
    }

    /**
     * Null input gives an empty list. Ids keep the input order, and a null id is added as null.
     */
    public static ArrayList<String> getInterestsIds (List<Interest> interests) {
        ArrayList<String> ids = new ArrayList<String> ();

        if (interests != null) {
            for (Interest item :
                    interests) {
                ids.add (item.id);
            }
        }

        return ids;
    }


    /**
     * Sorts ascending by rank. For example, ranks 2 and 5 give -3, so the rank-2 interest comes
     * first.
     */
    @Override
    public int compareTo (Interest another) {
        return rank - another.rank;
    }
}
