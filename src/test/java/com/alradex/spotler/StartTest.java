/*
 * Starts MainActivity with Backend running its server and checks which inbox fragment it shows. A
 * fresh install shows FirstLaunchMyInboxFragment with the start intro notification. After a
 * completed first launch the app registers and shows MyInboxFragment. The second test then follows
 * a brand over the application bus and moves the activity through pause, stop, start and resume,
 * so the requested poll runs and clears its flag. setUp clears failures left by other tests.
 */
package com.alradex.spotler;

import android.support.v4.view.ViewPager;

import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.fragment.FirstLaunchMyInboxFragment;
import com.alradex.spotler.ui.fragment.MyInboxFragment;
import com.alradex.spotler.util.Util;
import com.alradex.spotler.ui.customview.notification.StartBottomNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starts the app as its launcher does, against the backend stand-in. */
@RunWith(Backend.class)
public class StartTest {

    @Before
    public void setUp() {
        Backend.SERVER.clearFailures();
    }

    @Test
    public void freshInstallShowsFirstLaunchInbox() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_main)
                instanceof FirstLaunchMyInboxFragment);
        assertTrue(((StartBottomNotification) activity.findViewById(R.id.layout_notification_start_intro)).isVisible());
    }

    @Test
    public void startRegistersPollsAndShowsFollowedBrandsMessages() {
        final SpotlerApplication app = SpotlerApplication.getInstance();
        FirstLaunchPrefs.setFirstlaunchCompleted(app, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A non-null, non-empty access token marks the end of registration.
        Backend.waitFor(() -> GeneralPrefs.getAccessToken(app) != null && !GeneralPrefs.getAccessToken(app).isEmpty());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container_main)
                instanceof MyInboxFragment);

        // Once the first poll is over (its answer clears the flag), following a brand asks for a
        // poll at the inbox's next start.
        Backend.waitFor(() -> Util.getTimeForPollRequest() == null);
        app.mBus.post(new SubscribeBrand(GeneralPrefs.getUserId(app), "b1", -1));
        Backend.waitFor(() -> GeneralPrefs.isPollCallRequested(app));
        // The activity is taken through pause, stop, start and resume, so the inbox starts again
        // while a poll is requested.
        controller.pause().stop().start().resume();

        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewpager_main);
        // The start page, b1's two messages and the end page.
        Backend.waitFor(() -> pager.getAdapter().getCount() == 4);
        // The poll at restart clears the request flag once b1's messages are loaded.
        assertEquals(false, GeneralPrefs.isPollCallRequested(app));
    }
}
