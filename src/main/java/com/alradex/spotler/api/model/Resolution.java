/*
 * Screen resolution as an x/y integer pair, serialized by Gson under the "x" and "y" keys. Two
 * resolutions are equal when both coordinates match.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class Resolution {
    @SerializedName("x")
    public int x;

    @SerializedName("y")
    public int y;

    public Resolution (int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals (Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass () != o.getClass ()) {
            result = false;
        } else {

            Resolution that = (Resolution) o;

            if (x != that.x) {
                result = false;
            } else {
                result = y == that.y;
            }
        }
        return result;
    }

    @Override
    public int hashCode () {
        // The hash is 31 * x + y. For example, 1080 by 1920 gives 33480 + 1920 = 35400.
        int result = x;
        result = 31 * result + y;
        return result;
    }
}
