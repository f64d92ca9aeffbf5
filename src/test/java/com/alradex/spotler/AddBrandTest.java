/*
 * Robolectric tests of the add-brand screen, run under the Backend runner against Backend.SERVER,
 * driving the screen with synthetic touches and reading its state back from the view tree. Each
 * test first registers a user through MainActivity, then starts AddBrandActivity and waits with
 * Backend.waitFor until the rows show the expected text before it acts. Helpers turn rows and
 * option lists into one-line strings, such as "Sports: City Runners", so a whole screen is
 * compared at once, and find a tile, option or notice by its visible text. Server failures are
 * injected per request pattern with failRequests and removed with clearFailures.
 */
package com.alradex.spotler;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alradex.spotler.adapter.overview.BrandRecyclerViewAdapter;
import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.event.brand.LoadBrandsPopularFail;
import com.alradex.spotler.prefs.AddBrandOptionsPrefs;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.AddBrandActivity;
import com.alradex.spotler.ui.activity.BrandsOptionsActivity;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.customview.CircleDisplayContainer;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.alradex.spotler.ui.fragment.BrandDetailsFragment;
import com.alradex.spotler.util.BrandHelper;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add brands: popular brands per category and the local brands of a city. */
@RunWith(Backend.class)
public class AddBrandTest {

    @Before
    public void setUp() {
        // Failures are kept on the static Backend.SERVER, so they are cleared before every test
        // and one test's failures do not reach the next.
        Backend.SERVER.clearFailures();
    }

    /** Registers a new user with the first launch completed, as the app does on start. */
    static MainActivity register() {
        // The first-launch flag is set before MainActivity is built; registration counts as done
        // once GeneralPrefs holds a non-empty access token.
        final SpotlerApplication app = SpotlerApplication.getInstance();
        FirstLaunchPrefs.setFirstlaunchCompleted(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> GeneralPrefs.getAccessToken(app) != null && !GeneralPrefs.getAccessToken(app).isEmpty());
        return main;
    }

    static void touch(View view, int action) {
        // Down time and event time are both now, at point (1,1) in the view's own coordinates,
        // just inside its top-left corner, so the event is dispatched straight to the view without
        // a screen position.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** A finger down and up on the view. */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        // Idling the main looper after the up lets posted click handling run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held down on the view for a second and a half. */
    static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        // Looper time is advanced 1.5 s while the finger is still down, longer than the platform
        // long-press timeout, so the long press fires before the up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch(view, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tile ring of the brand named so in the rows, or null. */
    static CircleDisplayContainer tile(ViewGroup rows, String brandName) {
        // Only the tiles a recycler has laid out are searched, and the first match in row order
        // wins: "Goal Line Sports", in Sports (row 1) and Fashion (row 2), returns its Sports
        // tile.
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView recycler = (RecyclerView) rows.getChildAt(i).findViewById(R.id.recycler_brands_category);
            for (int j = 0; j < recycler.getChildCount(); j++) {
                View tile = recycler.getChildAt(j);
                if (brandName.equals(((TextView) tile.findViewById(R.id.text_brand_logo_name)).getText().toString())) {
                    return (CircleDisplayContainer) tile.findViewById(R.id.layout_id_brand_logo_container_root);
                }
            }
        }
        return null;
    }

    /** "Category: brand, brand" for each row. */
    static String rowsText(ViewGroup rows) {
        // Rows are joined with "; " and brands with ", "; a row without brands ends at its colon,
        // as "Culture:" in the Hill City expectation.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            RecyclerView recycler = (RecyclerView) row.findViewById(R.id.recycler_brands_category);
            text.append(i == 0 ? "" : "; ").append(((TextView) row.findViewById(R.id.text_brands_category_name)).getText()).append(":");
            for (int j = 0; j < recycler.getChildCount(); j++) {
                text.append(j == 0 ? " " : ", ").append(((TextView) recycler.getChildAt(j).findViewById(R.id.text_brand_logo_name)).getText());
            }
        }
        return text.toString();
    }

    /** The id of the brand shown by the brand page in the container, or null. */
    static String brandPageShown(FragmentActivity activity, int container) {
        // The brand id is read back from the fragment's arguments through
        // BrandHelper.getBrandWrapped.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
        return fragment instanceof BrandDetailsFragment
                ? BrandHelper.getBrandWrapped(fragment.getArguments()).brand.uuid : null;
    }

    static ActivityController<AddBrandActivity> startAddBrand(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and it
        // has begun loading.
        return Robolectric.buildActivity(AddBrandActivity.class, intent).setup();
    }

    /**
     * Four categories; Goal Line Sports is listed under both Sports and Fashion, which the follow
     * test uses to check both of its tiles.
     */
    private static final String POPULAR = "Food & Drink: Corner Coffee, Green Grocer; Sports: Goal Line Sports, City Runners, "
            + "Sole Mates; Fashion: Goal Line Sports, Threadwork; Culture: Northern Museum, Riverside Theatre";

    @Test
    public void popularBrandsShowPerCategoryAndATapOpensTheBrandPage() {
        register();
        AddBrandActivity activity = startAddBrand(new Intent()).get();
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> POPULAR.equals(rowsText(rows)));

        tap(tile(rows, "Green Grocer"));
        // b2 is the id the server gives Green Grocer; the brand page opens in the add-brand
        // container.
        assertEquals("b2", brandPageShown(activity, R.id.container_add_brand));
    }

    @Test
    public void longPressFollowsAndUnfollowsAndTheRingFollowsSuit() {
        register();
        final SpotlerApplication app = SpotlerApplication.getInstance();
        final String userId = GeneralPrefs.getUserId(app);
        AddBrandActivity activity = startAddBrand(new Intent()).get();
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> POPULAR.equals(rowsText(rows)));

        longPress(tile(rows, "Goal Line Sports"));
        // Following is checked in both places it is kept: the local DB and the server's
        // subscriptions for this user.
        Backend.waitFor(() -> BrandDBUtils.isBrandFollowed(app, "b4"));
        assertTrue(Backend.SERVER.subscriptionsOf(userId).containsKey("b4"));
        // The brand is in two categories: both tiles show the ring.
        RecyclerView fashion = (RecyclerView) rows.getChildAt(2).findViewById(R.id.recycler_brands_category);
        // Fashion is row 2 of POPULAR and Goal Line Sports its first tile, so this is the brand's
        // second ring.
        assertTrue(((CircleDisplayContainer) fashion.getChildAt(0).findViewById(R.id.layout_id_brand_logo_container_root)).isSelectedWithCircle());
        assertTrue(tile(rows, "Goal Line Sports").isSelectedWithCircle());

        longPress(tile(rows, "Goal Line Sports"));
        Backend.waitFor(() -> !BrandDBUtils.isBrandFollowed(app, "b4"));
        assertFalse(Backend.SERVER.subscriptionsOf(userId).containsKey("b4"));
        assertFalse(tile(rows, "Goal Line Sports").isSelectedWithCircle());

        // Checked again while the unchecked ring still empties: it stays full.
        CircleDisplayContainer ring = tile(rows, "Goal Line Sports");
        // Selected, unselected and selected again in a row; after 300 ms of looper time the ring
        // must read as selected with a phase of exactly 1 (the delta is 0).
        ring.makeSelected();
        ring.makeUnselected();
        ring.makeSelected();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ring.isSelectedWithCircle());
        assertEquals(1f, ring.getPhase(), 0f);

        // A logo that takes the touch itself still lets a long press on its ring follow.
        tile(rows, "Green Grocer").findViewById(R.id.image_brand_logo).setClickable(true);
        // The long press on the ring must still follow b2 even though the logo now takes the
        // touch.
        longPress(tile(rows, "Green Grocer"));
        Backend.waitFor(() -> BrandDBUtils.isBrandFollowed(app, "b2"));
    }

    private static Brand brand(String id, String name) {
        // Only id and name are set; the other fields keep their defaults.
        Brand brand = new Brand();
        brand.uuid = id;
        brand.name = name;
        return brand;
    }

    @Test
    public void aCheckedBrandNoLongerShownLeavesTheRowThatNowShowsAnother() {
        register();
        AddBrandActivity activity = startAddBrand(new Intent()).get();
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> POPULAR.equals(rowsText(rows)));
        RecyclerView sports = (RecyclerView) rows.getChildAt(1).findViewById(R.id.recycler_brands_category);
        // The ids b4, b3 and b6 checked below are the three brands of this Sports row.
        BrandRecyclerViewAdapter adapter = (BrandRecyclerViewAdapter) sports.getAdapter();

        // The rows of the three sports brands go back to the pool; one of them shows "Other".
        adapter.setBrands(Arrays.asList(brand("x1", "New")));
        shadowOf(Looper.getMainLooper()).idle();
        // After the second list the row shows only "Other"; checking the old ids, none of which is
        // shown any more, must leave its ring empty.
        adapter.setBrands(Arrays.asList(brand("x2", "Other")));
        shadowOf(Looper.getMainLooper()).idle();
        for (String id : Arrays.asList("b4", "b3", "b6")) {
            adapter.setItemChecked(id);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tile(rows, "Other").isSelectedWithCircle());
    }

    @Test
    public void retryAfterAFailedLoadReloads() {
        register();
        // A 503 on the category request fails the load, so the error layout shows the generic
        // message.
        Backend.SERVER.failRequests("GET /category", 503);
        AddBrandActivity activity = startAddBrand(new Intent()).get();
        final View error = activity.findViewById(R.id.layout_id_unable_to_load_brands);
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.brands_smth_went_wrong),
                ((TextView) activity.findViewById(R.id.text_unable_to_load_brands)).getText().toString());

        // The categories come, a category's brands do not.
        Backend.SERVER.clearFailures();
        // Now the categories load but every popular-brands request fails; a bus subscriber counts
        // the LoadBrandsPopularFail events, four, one per category of POPULAR.
        Backend.SERVER.failRequests("GET /brand/popular", 503);
        final List<LoadBrandsPopularFail> failures = new ArrayList<>();
        SpotlerApplication.getInstance().mBus.register(new Object() {
            @Subscribe
            public void on(LoadBrandsPopularFail event) {
                failures.add(event);
            }
        });
        activity.findViewById(R.id.button_retry_load_brands).performClick();
        // The error layout is hidden at once on retry, before any response arrives.
        assertEquals(View.GONE, error.getVisibility());
        Backend.waitFor(() -> failures.size() == 4);
        // After all four failures the error shows again and the rows stay GONE.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, rows.getVisibility());

        Backend.SERVER.clearFailures();
        activity.findViewById(R.id.button_retry_load_brands).performClick();
        Backend.waitFor(() -> POPULAR.equals(rowsText(rows)));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    /** The rows of the options list, by name. */
    static String optionsText(RecyclerView options) {
        // Names are joined with ", " and the activated row gets a "*", as in "Rivertown*, Hill
        // City" once Rivertown is the stored city.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            text.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.text_addbrands_option)).getText())
                    .append(row.isActivated() ? "*" : "");
        }
        return text.toString();
    }

    /**
     * The first laid-out row with that name, or null.
     */
    static View option(RecyclerView options, String name) {
        for (int i = 0; i < options.getChildCount(); i++) {
            if (name.equals(((TextView) options.getChildAt(i).findViewById(R.id.text_addbrands_option)).getText().toString())) {
                return options.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void localBrandsOfAPickedCityAndChangingTheCity() {
        register();
        SpotlerApplication app = SpotlerApplication.getInstance();
        ActivityController<AddBrandActivity> controller = startAddBrand(new Intent());
        AddBrandActivity activity = controller.get();
        final ViewGroup popular = (ViewGroup) activity.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> POPULAR.equals(rowsText(popular)));
        // Tab 1 holds the local brands; the idle lets the switch and the city list load begin.
        activity.getSupportActionBar().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        final RecyclerView cities = (RecyclerView) activity.findViewById(R.id.recycler_addbrands_options);
        Backend.waitFor(() -> "Rivertown, Hill City".equals(optionsText(cities)));
        // Picking a city stores it in AddBrandOptionsPrefs and loads that city's rows.
        option(cities, "Rivertown").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("l-rivertown", AddBrandOptionsPrefs.getLocalCity(app).id);
        assertEquals("Rivertown", ((TextView) activity.findViewById(R.id.text_local_city_name)).getText().toString());
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> "Food & Drink: Corner Coffee; Sports: City Runners; Culture: Riverside Theatre".equals(rowsText(rows)));

        // The city is changed through the options screen.
        activity.findViewById(R.id.button_change_local_city).performClick();
        // Robolectric records the started intent without launching it, so the test pauses and
        // stops the add-brand activity and builds BrandsOptionsActivity from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandsOptionsActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop();
        BrandsOptionsActivity options = Robolectric.buildActivity(BrandsOptionsActivity.class, intent).setup().get();
        final RecyclerView cityList = (RecyclerView) options.findViewById(R.id.recycler_addbrands_options);
        Backend.waitFor(() -> "Rivertown*, Hill City".equals(optionsText(cityList)));
        // Picking Hill City finishes the options screen and stores l-hillcity.
        option(cityList, "Hill City").performClick();
        assertTrue(options.isFinishing());
        assertEquals("l-hillcity", AddBrandOptionsPrefs.getLocalCity(app).id);

        // On restart and resume the activity must load the rows of the newly stored city; its
        // Culture row is empty.
        controller.restart().resume();
        final ViewGroup newRows = (ViewGroup) activity.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> "Food & Drink: Green Grocer; Sports: Sole Mates; Culture:".equals(rowsText(newRows)));
        assertEquals("Hill City", ((TextView) activity.findViewById(R.id.text_local_city_name)).getText().toString());
    }

    @Test
    public void showCurrentLocalShowsTheStoredCitysBrandsAtOnce() {
        register();
        SpotlerApplication app = SpotlerApplication.getInstance();
        // The city is stored before the start, so the extra "arg_show_current_local" opens tab 1
        // and its brands without a pick.
        AddBrandOptionsPrefs.setLocalCity(app, new AddBrandOptionLocal("l-rivertown", "Rivertown"));
        AddBrandActivity activity = startAddBrand(new Intent().putExtra("arg_show_current_local", true)).get();
        assertEquals(1, activity.getSupportActionBar().getSelectedTab().getPosition());
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> "Food & Drink: Corner Coffee; Sports: City Runners; Culture: Riverside Theatre".equals(rowsText(rows)));
        tap(tile(rows, "City Runners"));
        assertEquals("b3", brandPageShown(activity, R.id.container_add_brand));
    }

    @Test
    public void aFailedFollowSaysWhyAndEmptiesTheRingAgain() {
        register();
        final SpotlerApplication app = SpotlerApplication.getInstance();
        AddBrandActivity activity = startAddBrand(new Intent()).get();
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> POPULAR.equals(rowsText(rows)));

        // No network: a toast says so.
        Backend.SERVER.failRequests("POST /brand/[^/]+/subscription", 0);
        // The failure pattern is a regular expression, so it catches the subscription request of
        // any brand id; afterwards the ring must be empty again.
        longPress(tile(rows, "Threadwork"));
        Backend.waitFor(() -> activity.getString(R.string.brand_unable_to_follow_no_netw).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tile(rows, "Threadwork").isSelectedWithCircle());

        // Any other error: the "something went wrong" notice.
        Backend.SERVER.clearFailures();
        Backend.SERVER.failRequests("POST /brand/[^/]+/subscription", 503);
        longPress(tile(rows, "Threadwork"));
        // The 503 shows the notice instead of a toast, and b5 must not be stored as followed.
        Backend.waitFor(() -> notice(activity) != null);
        assertFalse(tile(rows, "Threadwork").isSelectedWithCircle());
        assertFalse(BrandDBUtils.isBrandFollowed(app, "b5"));
    }

    /** The shown "something went wrong" notice, or null. */
    static SimpleTopNotification notice(android.app.Activity activity) {
        // Views holding the text are searched in the whole window, then each is walked up its
        // parents until a visible SimpleTopNotification is found, because the text sits inside the
        // notification; the first one found is returned.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.brands_smth_went_wrong),
                View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v instanceof SimpleTopNotification && ((SimpleTopNotification) v).isVisible()) {
                    return (SimpleTopNotification) v;
                }
            }
        }
        return null;
    }
}
