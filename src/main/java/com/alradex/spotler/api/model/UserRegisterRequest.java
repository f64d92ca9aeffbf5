/*
 * Sign-up request body with an email, a password and an optional device block sent under the
 * "newUserDevice" key. The two-argument constructor leaves the device block null. The setter can
 * attach it later, before the object is serialized.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class UserRegisterRequest {
    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("newUserDevice")
    private RegisterDeviceRequest registerDeviceRequest;


    /**
     * Nested device details for sign-up. Unlike UserRegisterDeviceRequest, it carries a scale. It
     * does not override equals or hashCode, so it compares by identity.
     */
    public static class RegisterDeviceRequest {
        @SerializedName("type")
        public String type;

        @SerializedName("description")
        public String description;

        @SerializedName("resolution")
        public Resolution resolution;

        /**
         * Boxed so the scale can be left null.
         */
        @SerializedName("scale")
        public Float scale;

        @SerializedName("pushToken")
        public String pushToken;
    }


    public UserRegisterRequest (String email, String password) {
        this.email = email;
        this.password = password;
    }

    public UserRegisterRequest (String email, String password, RegisterDeviceRequest registerDeviceRequest) {
        this.email = email;
        this.password = password;
        this.registerDeviceRequest = registerDeviceRequest;
    }

    public String getEmail () {
        return email;
    }

    public String getPassword () {
        return password;
    }

    public RegisterDeviceRequest getRegisterDeviceRequest () {
        return registerDeviceRequest;
    }

    public void setRegisterDeviceRequest (RegisterDeviceRequest registerDeviceRequest) {
        this.registerDeviceRequest = registerDeviceRequest;
    }



    @Override
    public boolean equals (Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass () != o.getClass ()) {
            result = false;
        } else {

            UserRegisterRequest that = (UserRegisterRequest) o;

            if (email != null ? !email.equals (that.email) : that.email != null) {
                result = false;
            } else if (password != null ? !password.equals (that.password) : that.password != null) {
                result = false;
            } else {
                // RegisterDeviceRequest keeps identity equality, so two requests holding equal but
                // separate device blocks are not equal.
                result = registerDeviceRequest != null ? registerDeviceRequest.equals (that.registerDeviceRequest) : that.registerDeviceRequest == null;
            }
        }
        return result;
    }

    @Override
    public int hashCode () {
        int result = email != null ? email.hashCode () : 0;
        result = 31 * result + (password != null ? password.hashCode () : 0);
        // The device block adds its identity hash, which matches the identity comparison in
        // equals.
        result = 31 * result + (registerDeviceRequest != null ? registerDeviceRequest.hashCode () : 0);
        return result;
    }
}
