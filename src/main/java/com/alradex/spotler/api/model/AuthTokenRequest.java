/*
 * Builds the body of a token request for the authorization_code grant from a registration
 * response. The device id and secret become the client credentials, and the user's password and
 * the auth code are copied across. There are only getters, so a request cannot change after it is
 * built.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class AuthTokenRequest {

    @SerializedName("client_id") private String clientId;

    @SerializedName("client_secret") private String clientSecret;

    @SerializedName("password") private String password;

    @SerializedName("username") private String userName;

    @SerializedName("refresh_token") private String refreshToken;

    @SerializedName("code") private String code;

    @SerializedName("grant_type") private String grantType;

    /**
     * The response must carry both a device response and a user response, since each is read
     * without a null check. Username and refresh token stay null for this grant.
     */
    public AuthTokenRequest(UserRegisterResponse userRegisterResponse) {
        this.clientId = userRegisterResponse.getDeviceResponse().deviceId;
        this.clientSecret = userRegisterResponse.getDeviceResponse().secret;
        this.password = userRegisterResponse.getUserResponse().password;
        this.userName = null;
        this.refreshToken = null;
        this.code = userRegisterResponse.getAuthCode();
        this.grantType = "authorization_code";
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getCode() {
        return code;
    }

    public String getGrantType() {
        return grantType;
    }
}
