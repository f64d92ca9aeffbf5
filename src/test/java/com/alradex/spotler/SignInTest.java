/*
 * Tests registration and token handling as MainActivity drives them. A fresh start registers and
 * stores the device secret, refresh token and access token. An expired access token is refreshed
 * and the request repeated, but a refused refresh is not retried. A refused registration leaves
 * the inbox on its error page with a refresh button that retries. SERVER's failRequests and
 * expireAccessTokens set what requests get, and tearDown clears the failures afterwards.
 */
package com.alradex.spotler;

import android.view.View;

import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.alradex.spotler.Backend.SERVER;
import static com.alradex.spotler.InboxTest.flingDown;
import static com.alradex.spotler.InboxTest.settled;
import static com.alradex.spotler.InboxTest.startPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registration, the token trade and the token refresh against the stand-in. */
@RunWith(Backend.class)
public class SignInTest {

    @After
    public void tearDown() {
        SERVER.clearFailures();
    }

    @Test
    public void freshInstallRegistersAndStoresUserDeviceAndTokens() {
        final SpotlerApplication app = SpotlerApplication.getInstance();
        Robolectric.setupActivity(MainActivity.class);
        // The clock advances during the wait until registration has stored an access token.
        Backend.waitWithClock(() -> GeneralPrefs.getAccessToken(app) != null);
        // Registration also stores a non-empty device secret and refresh token.
        assertTrue(!GeneralPrefs.getDeviceSecret(app).isEmpty() && !GeneralPrefs.getRefreshToken(app).isEmpty());
        // The stored user and token are the stand-in's: following a brand is accepted.
        app.mBus.post(new SubscribeBrand(GeneralPrefs.getUserId(app), "b1", -1));
        Backend.waitWithClock(() -> SERVER.subscriptionsOf(GeneralPrefs.getUserId(app)).containsKey("b1"));
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheRequestRetried() {
        final SpotlerApplication app = SpotlerApplication.getInstance();
        final MainActivity activity = InboxTest.startSignedIn().get();
        final String oldToken = GeneralPrefs.getAccessToken(app);
        final String refreshToken = GeneralPrefs.getRefreshToken(app);
        View refresh = activity.findViewById(R.id.imagebutton_smessages_refresh);

        // A refused refresh is not tried again: the poll fails with its 401.
        SERVER.expireAccessTokens();
        // Token requests fail with 400 while every access token counts as expired.
        SERVER.failRequests("POST /auth/token", 400);
        flingDown(activity);
        Backend.waitWithClock(() -> settled(activity));
        assertEquals("Oops!", startPage(activity));
        // The refused refresh leaves the old access token stored.
        assertEquals(oldToken, GeneralPrefs.getAccessToken(app));

        SERVER.clearFailures();
        // With failures cleared the refresh button polls again. The expired token is traded for a
        // new access token, while the refresh token stays the same.
        refresh.performClick();
        Backend.waitWithClock(() -> "No new messages".equals(startPage(activity)));
        assertNotEquals(oldToken, GeneralPrefs.getAccessToken(app));
        assertEquals(refreshToken, GeneralPrefs.getRefreshToken(app));
    }

    @Test
    public void refusedRegistrationShowsTheErrorStateWithRefresh() {
        final SpotlerApplication app = SpotlerApplication.getInstance();
        // Marks first launch and required brands as done, so this start goes to the inbox and
        // registers, which fails with 503.
        FirstLaunchPrefs.setFirstlaunchCompleted(app, true);
        FirstLaunchPrefs.setRequiredBrandsFollowed(app, true);
        SERVER.failRequests("POST /user", 503);
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Backend.waitWithClock(() -> settled(activity) && "Oops!".equals(startPage(activity)));
        View refresh = activity.findViewById(R.id.imagebutton_smessages_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // No access token is stored after the refused registration.
        assertNull(GeneralPrefs.getAccessToken(app));

        SERVER.clearFailures();
        // Once failures are cleared, refresh leads to a stored access token and the empty inbox.
        refresh.performClick();
        Backend.waitWithClock(() -> "No new messages".equals(startPage(activity)));
        assertTrue(GeneralPrefs.getAccessToken(app) != null);
    }
}
