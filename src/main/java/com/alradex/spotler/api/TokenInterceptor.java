/*
 * Adds the stored access token as a Bearer Authorization header to each outgoing OkHttp request.
 * When the server answers 401 or 403, it exchanges the stored refresh token for new tokens and
 * retries the request once. The refresh goes through the synchronous token call on the API given
 * to setApi, so setApi must be called before any authenticated request can be rejected. After a
 * successful refresh, the new tokens are saved through GeneralPrefs and processResetTokens runs
 * before the retry. Requests go out without an Authorization header when no access token is
 * stored.
 */
package com.alradex.spotler.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.AuthTokenResponse;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit.RetrofitError;

public class TokenInterceptor implements Interceptor {

    /**
     * Null until setApi is called. It is only used after a 401 or 403 answer.
     */
    private SpotlerApiService mApi;

    private static final String TAG = TokenInterceptor.class.getName();

    private static final String AUTHORIZATION = "Authorization";

    private Context mContext;

    public TokenInterceptor() {
        mContext = SpotlerApplication.getAppContext();
    }

    public void setApi(SpotlerApiService api) {
        mApi = api;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        String accessToken = GeneralPrefs.getAccessToken(mContext);
        Request originalRequest = chain.request();
        Request request = originalRequest;
        if (!TextUtils.isEmpty(accessToken)) {
            String bearer = generateBearerString(accessToken);
            request = originalRequest.newBuilder().addHeader(AUTHORIZATION, bearer).build();
            response = chain.proceed(request);

            if (!response.isSuccessful() && isForbidden(response.code())) {

                try {

                    AuthTokenResponse authTokenResponse = mApi.refreshAuthTokenSync(
                            GeneralPrefs.getDeviceId(mContext),
                            GeneralPrefs.getDeviceSecret(mContext),
                            null,
                            null,
                            GeneralPrefs.getRefreshToken(mContext),
                            null,
                            "refresh_token");

                    GeneralPrefs.setAuthUpdate(mContext, authTokenResponse);
                    SpotlerApplication.getInstance().processResetTokens();

                    // Rebuilt from chain.request() rather than from request, so the retry carries
                    // only the new Authorization header and not the rejected one as well.
                    request = chain.request();
                    request = request.newBuilder()
                            .addHeader(AUTHORIZATION, generateBearerString(authTokenResponse.accessToken))
                            .build();

                    response = chain.proceed(request);
                } catch (RetrofitError retrofitError) {
                    // When the refresh fails, response still holds the first 401/403 answer, and
                    // that answer is returned to the caller.
                    Log.e(TAG, "Failed to re-request token", retrofitError);
                }
            }
        } else {
            request = originalRequest.newBuilder().build();
            response = chain.proceed(request);
        }

        return response;
    }

    private static boolean isForbidden(int code) {
        return (code == HttpURLConnection.HTTP_FORBIDDEN ||
                code == HttpURLConnection.HTTP_UNAUTHORIZED);
    }

    private static String generateBearerString(String accessToken) {
        return "Bearer " + accessToken;
    }
}
