package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /auth/token: the OAuth access and refresh tokens, stored together by
 * GeneralPrefs.setAuthUpdate.
 */
public class AuthTokenResponse {
    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("refreshToken")
    public String refreshToken;
}
