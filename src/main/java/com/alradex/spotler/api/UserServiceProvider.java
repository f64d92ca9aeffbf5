/*
 * Reacts to events on an Otto bus by making API calls and posting the outcomes back as events.
 * Registration runs as a two-step chain. A RegisterUserDeviceEvent triggers registerUserAndDevice,
 * whose success saves the user and device and posts RegisterUserDeviceOk. This class also
 * subscribes to that event and answers it by exchanging the returned auth code for tokens. Both
 * steps report failure with RegisterUserDeviceFail. Stats are uploaded on SendStatsEvent, and only
 * a successful upload records the send date and updates the stored entries.
 */
package com.alradex.spotler.api;

import android.util.Log;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.AuthTokenResponse;
import com.alradex.spotler.api.model.UserRegisterResponse;
import com.alradex.spotler.db.StatsDBUtils;
import com.alradex.spotler.event.stats.SendStatsEvent;
import com.alradex.spotler.event.user.GetAuthTokenOk;
import com.alradex.spotler.event.user.RegisterUserDeviceEvent;
import com.alradex.spotler.event.user.RegisterUserDeviceFail;
import com.alradex.spotler.event.user.RegisterUserDeviceOk;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserServiceProvider {

    private static final String TAG = UserServiceProvider.class.getName();

    private SpotlerApiService mApi;
    private Bus mBus;

    public UserServiceProvider(SpotlerApiService api, Bus bus) {
        mApi = api;
        mBus = bus;
    }

    @Subscribe
    public void onRegisterUser(RegisterUserDeviceEvent registerUserDeviceEvent) {
        mApi.registerUserAndDevice(
                registerUserDeviceEvent.userRegisterRequest,
                new Callback<UserRegisterResponse>() {
                    @Override
                    public void success(UserRegisterResponse userRegisterResponse, Response response) {
                        // The user and device are saved before RegisterUserDeviceOk is posted.
                        // Later calls read the user id from GeneralPrefs, such as
                        // onSendStatsEvent.
                        GeneralPrefs.saveUserAndDevice(SpotlerApplication.getAppContext(), userRegisterResponse);
                        mBus.post(new RegisterUserDeviceOk(userRegisterResponse));
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Log.e(TAG, retrofitError.toString(), retrofitError);
                        mBus.post(new RegisterUserDeviceFail(retrofitError));
                    }
                }
        );
    }

    @Subscribe
    public void onGetAuthData(RegisterUserDeviceOk registerUserDeviceOk) {
        // The device id and secret act as client credentials and the auth code is exchanged under
        // grant_type "authorization_code". Password, username and refresh token are sent as null.
        mApi.getAuthToken(
                registerUserDeviceOk.userRegisterResponse.getDeviceResponse().deviceId,
                registerUserDeviceOk.userRegisterResponse.getDeviceResponse().secret,
                null,
                null,
                null,
                registerUserDeviceOk.userRegisterResponse.getAuthCode(),
                "authorization_code",
                new Callback<AuthTokenResponse>() {
                    @Override
                    public void success(AuthTokenResponse authTokenResponse, Response response) {

                        GeneralPrefs.setAuthUpdate(SpotlerApplication.getAppContext(), authTokenResponse);
                        // Tokens are stored and reset before GetAuthTokenOk is posted, in the same
                        // order TokenInterceptor uses after a refresh, so listeners of that event
                        // see the new state.
                        SpotlerApplication.getInstance().processResetTokens();
                        mBus.post(new GetAuthTokenOk());
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Log.e(TAG, retrofitError.toString(), retrofitError);
                        // A token failure posts the same event type as a registration failure.
                        // Listeners can tell the two apart only through the wrapped RetrofitError.
                        mBus.post(new RegisterUserDeviceFail(retrofitError));
                    }
                }
        );
    }

    @Subscribe
    public void onSendStatsEvent(final SendStatsEvent sendStatsEvent) {
        mApi.postStats(GeneralPrefs.getUserId(SpotlerApplication.getAppContext()), sendStatsEvent.getUpdateStatsRequest(),
                new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {

                        // The recorded send date is the event's creation date, not the moment the
                        // upload succeeded.
                        GeneralPrefs.setStatsLastSent(SpotlerApplication.getAppContext(), sendStatsEvent.getCreatedDate());
                        StatsDBUtils.insertOrUpdateStats(SpotlerApplication.getAppContext(), sendStatsEvent.getStatsEntryDBList(), true);


                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // On failure neither the send date nor the stored entries change, so the
                        // same data is still there for a later attempt.
                        Log.e(TAG, error.toString(), error);
                    }
                });

    }

}
