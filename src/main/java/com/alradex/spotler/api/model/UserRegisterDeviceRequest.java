/*
 * Device registration request body with a description, a push token, a Resolution and a type
 * string, all serialized by Gson under the same names. Equality checks all four fields and
 * delegates the resolution check to Resolution's value equality. The hash code combines the same
 * four fields in a different order, which stays consistent with equals because both use the same
 * fields.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class UserRegisterDeviceRequest {
    @SerializedName("description")
    public String description;

    @SerializedName("pushToken")
    public String pushToken;

    @SerializedName("resolution")
    public Resolution resolution;

    @SerializedName("type")
    public String type;


    @Override
    public boolean equals (Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass () != o.getClass ()) {
            result = false;
        } else {

            UserRegisterDeviceRequest that = (UserRegisterDeviceRequest) o;

            if (description != null ? !description.equals (that.description) : that.description != null) {
                result = false;
            } else if (pushToken != null ? !pushToken.equals (that.pushToken) : that.pushToken != null) {
                result = false;
            } else if (resolution != null ? !resolution.equals (that.resolution) : that.resolution != null) {
                result = false;
            } else {
                result = type != null ? type.equals (that.type) : that.type == null;
            }
        }

        return result;
    }

    @Override
    public int hashCode () {
        // Each null field contributes 0, so an all-null request hashes to 0.
        int result = type != null ? type.hashCode () : 0;
        result = 31 * result + (resolution != null ? resolution.hashCode () : 0);
        result = 31 * result + (description != null ? description.hashCode () : 0);
        result = 31 * result + (pushToken != null ? pushToken.hashCode () : 0);
        return result;
    }
}
