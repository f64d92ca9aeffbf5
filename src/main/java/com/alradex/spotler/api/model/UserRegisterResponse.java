/*
 * Gson target for the sign-up response: an auth code, a device record, a user record and the list
 * of subscribed brands. The two nested classes are plain public-field holders mapped by key. Each
 * getter returns the stored object as parsed.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserRegisterResponse {

    @SerializedName("authCode")
    private String authCode;

    @SerializedName("userDevice")
    private UserDeviceResponse userDevice;

    @SerializedName("user")
    private UserResponse userResponse;

    @SerializedName("subscribedBrands")
    private List<Brand> subscribedBrands;


    /**
     * Device record. Its "id" key maps to deviceId, and its dates arrive as raw strings with no
     * Date parsing.
     */
    public static class UserDeviceResponse {
        @SerializedName ("registrationDate")
        public String registrationDate;

        @SerializedName ("authCode")
        public String authCode;

        @SerializedName ("secret")
        public String secret;

        @SerializedName ("id")
        public String deviceId;

        @SerializedName ("pollDate")
        public String pollDate;

        @SerializedName ("deviceType")
        public String deviceType;

        @SerializedName ("userId")
        public String userId;

        @SerializedName("pushToken")
        public String pushToken;
    }

    /**
     * User record. Its "id" key maps to userId.
     */
    public static class UserResponse {
        @SerializedName ("password")
        public  String password;

        @SerializedName ("email")
        public  String email;

        @SerializedName ("id")
        public String userId;

        @SerializedName ("secret")
        public String secret;
    }

    public String getAuthCode() {
        return authCode;
    }

    public UserDeviceResponse getDeviceResponse () {
        return userDevice;
    }

    public UserResponse getUserResponse() {
        return userResponse;
    }

    public List<Brand> getSubscribedBrands() {
        return subscribedBrands;
    }

    /**
     * The nested objects do not override toString, so they print as class name and identity hash
     * rather than their contents.
     */
    @Override
    public String toString () {
        return "UserRegisterResponse{" +
                "authCode='" + authCode + '\'' +
                ", userDevice=" + userDevice +
                ", userResponse=" + userResponse +
                ", subscribedBrands=" + subscribedBrands +
                '}';
    }
}
