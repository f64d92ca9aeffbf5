/*
 * Tests navigation in MainActivity. Drawer rows swap the fragment in container_main and set the
 * toolbar title. The Information screen's share, rate and About actions are checked, along with
 * the rate fallback when no app can open the store link. The toolbar's navigation button switches
 * between burger and back arrow. setUp marks the first launch done and builds a fresh activity for
 * each test. content and assertScreen read back the shown fragment and title, and drawerRow and
 * advance come from CalendarTest.
 */
package com.alradex.spotler;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.activity.SearchBrandActivity;
import com.alradex.spotler.ui.fragment.AboutThisAppFragment;
import com.alradex.spotler.ui.fragment.BrandsListFragment;
import com.alradex.spotler.ui.fragment.CalendarFragment;
import com.alradex.spotler.ui.fragment.InformationFragment;
import com.alradex.spotler.ui.fragment.MyFavoritesFragment;
import com.alradex.spotler.ui.fragment.MyInboxFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.alradex.spotler.CalendarTest.advance;
import static com.alradex.spotler.CalendarTest.drawerRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigation and information: drawer rows, titles, back arrow, share, rate and About. */
@RunWith(Backend.class)
public class NavigationTest {

    private MainActivity activity;
    private Toolbar toolbar;

    @Before
    public void setUp() {
        // Set before the activity is built, so setup goes straight to the inbox.
        FirstLaunchPrefs.setFirstlaunchCompleted(SpotlerApplication.getInstance(), true);
        activity = Robolectric.setupActivity(MainActivity.class);
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar_main);
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    /** Taps the toolbar's navigation button (burger or back arrow). */
    private void tapNavigation() {
        // The navigation button is found by matching its drawable, by identity, with the toolbar's
        // navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        // The condition is already true, so the call serves only for the queued work waitFor runs
        // before returning, such as the fragment change the click started.
        Backend.waitFor(() -> true);
    }

    private void assertScreen(Class<?> screen, String title) {
        // An exact class match, so a subclass of the expected fragment would fail.
        assertEquals(screen, content().getClass());
        assertEquals(title, toolbar.getTitle());
    }

    @Test
    public void drawerRowsOpenTheirScreensAndTheTitleFollows() {
        assertScreen(MyInboxFragment.class, "New messages");
        drawerRow(activity, 1);
        assertScreen(MyFavoritesFragment.class, "Saved messages");
        drawerRow(activity, 2);
        assertScreen(CalendarFragment.class, "Events");
        drawerRow(activity, 3);
        assertScreen(BrandsListFragment.class, "My brands");
        drawerRow(activity, 5);
        assertScreen(InformationFragment.class, "Information");
        drawerRow(activity, 0);
        assertScreen(MyInboxFragment.class, "New messages");
        // Row 4 starts SearchBrandActivity instead of swapping the fragment, so screen and title
        // stay as they were.
        drawerRow(activity, 4);
        assertEquals(new ComponentName(activity, SearchBrandActivity.class),
                shadowOf(activity).getNextStartedActivity().getComponent());
        assertScreen(MyInboxFragment.class, "New messages");
        // Drawer rows do not add to the back stack.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void informationSharesRatesAndOpensAbout() {
        drawerRow(activity, 5);
        View information = content().getView();

        information.findViewById(R.id.button_settings_share).performClick();
        // The share is wrapped in a chooser, and the inner ACTION_SEND intent sits in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.information_shared_text), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Spotler", share.getStringExtra(Intent.EXTRA_SUBJECT));

        information.findViewById(R.id.button_settings_rate).performClick();
        // By default the shadow does not check whether an activity can handle a started intent, so
        // the store link is started as it is.
        assertEquals("market://details?id=com.alradex.spotler",
                shadowOf(activity).getNextStartedActivity().getDataString());

        information.findViewById(R.id.layout_id_settings_about_this_app).performClick();
        Backend.waitFor(() -> true);
        assertScreen(AboutThisAppFragment.class, "About this app");
        assertEquals("Version 1.0", ((TextView) content().getView().findViewById(R.id.text_about_version)).getText().toString());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStore() {
        // Only a browser is installed: the market: link has no activity.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // A single browser activity is registered, handling http VIEW intents only.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        try {
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        } catch (Exception e) {
            // The checked exception becomes an assertion error, so a failed setup fails the test
            // plainly.
            throw new AssertionError(e);
        }
        // From here the shadow refuses intents that no registered activity can handle. The store
        // link is refused, and the web address is started instead.
        shadowOf(activity.getApplication()).checkActivities(true);

        drawerRow(activity, 5);
        content().getView().findViewById(R.id.button_settings_rate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.alradex.spotler",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backArrowPopsAndTheBurgerComesBack() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerRow(activity, 5);
        // DrawerArrowDrawable is the burger icon shown on top-level screens.
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        content().getView().findViewById(R.id.layout_id_settings_about_this_app).performClick();
        Backend.waitFor(() -> true);
        // With About on the back stack, the icon changes to the back arrow.
        assertFalse(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);

        // The first tap pops About and brings the burger back with an empty back stack.
        tapNavigation();
        assertScreen(InformationFragment.class, "Information");
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        // The second tap hits the burger and opens the drawer, but it only slides open as frames
        // run.
        tapNavigation();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertScreen(InformationFragment.class, "Information");

        // A drawer row from a screen on the back stack drops that stack.
        content().getView().findViewById(R.id.layout_id_settings_about_this_app).performClick();
        Backend.waitFor(() -> true);
        drawerRow(activity, 2);
        assertScreen(CalendarFragment.class, "Events");
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    /** Runs the frames in which the drawer slides (nothing draws here to run them). */
    private static void settle(DrawerLayout drawer) {
        for (int frame = 0; frame < 60; frame++) {
            advance(16);
            drawer.computeScroll();
        }
    }
}
