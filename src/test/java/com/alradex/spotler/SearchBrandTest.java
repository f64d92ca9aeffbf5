/*
 * Tests the brand search screen opened from the main activity's drawer: SearchView suggestions,
 * submitted searches, what each result row opens, follow and unfollow by long press, and the error
 * layout with its retry button. openSearch registers and builds SearchBrandActivity from the
 * intent that the drawer click started. find walks the view tree to reach the SearchView and its
 * text field. suggestions and results flatten the suggestion cursor and the list adapter into
 * comma-separated text, which Backend.waitFor conditions compare with the expected names. row
 * returns the laid-out child at an adapter position so tests can click it.
 */
package com.alradex.spotler;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.event.brand.LoadBrandNamesSuggest;
import com.alradex.spotler.event.brand.LoadSearchByName;
import com.alradex.spotler.prefs.AddBrandOptionsPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.AddBrandActivity;
import com.alradex.spotler.ui.activity.BrandsListActivity;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.activity.SearchBrandActivity;
import com.alradex.spotler.ui.customview.CircleDisplayContainer;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search brands: suggestions, results and their rows, errors. */
@RunWith(Backend.class)
public class SearchBrandTest {

    /**
     * Clears request failures before each test, so a failure left set by an earlier test cannot
     * break this one's searches.
     */
    @Before
    public void setUp() {
        Backend.SERVER.clearFailures();
    }

    /** Registers, then opens the search from the drawer's "search brand" row. */
    static ActivityController<SearchBrandActivity> openSearch() {
        MainActivity main = AddBrandTest.register();
        ListView drawer = (ListView) main.findViewById(R.id.fragment_navigation_drawer);
        // Passes the child view at index 4 together with position 4 and the adapter's id for it.
        // Child index and position match only while the drawer's first visible position is 0.
        drawer.performItemClick(drawer.getChildAt(4), 4, drawer.getItemIdAtPosition(4));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent must name SearchBrandActivity. It is then used to build that activity
        // through setup, so the activity gets any extras the drawer put on it.
        assertEquals(SearchBrandActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchBrandActivity.class, intent).setup();
    }

    /**
     * Depth-first search in child order. It returns the view itself if it is an instance of the
     * type (subclasses included), otherwise the first match under its children, and null if no
     * view matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String suggestions(SearchView searchView) {
        // Returns an empty string while no suggestions adapter is set, so a wait for a given text
        // keeps waiting instead of throwing.
        if (searchView.getSuggestionsAdapter() == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        // Joins column 1 of every cursor row with ", ", with no separator before the first row; a
        // single row "Corner Coffee" gives "Corner Coffee".
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            text.append(cursor.isFirst() ? "" : ", ").append(cursor.getString(1));
        }
        return text.toString();
    }

    /** The result rows: brand names, and the text of the other rows. */
    static String results(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through getView with no view to reuse, so every adapter row is
            // read, on screen or not.
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.text_brand_name);
            if (name == null) {
                // Rows without a brand name view, such as "More from Sports", carry their text in
                // text_search_item_notbrand; a row with neither view throws.
                name = (TextView) row.findViewById(R.id.text_search_item_notbrand);
            }
            text.append(i == 0 ? "" : ", ").append(name.getText());
        }
        return text.toString();
    }

    /** The row view now shown for this position. */
    static View row(ListView list, int position) {
        // Idles the main looper first so pending layout runs. The adapter position is then turned
        // into a child index by subtracting the first visible position, and getChildAt gives null
        // if the row is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void typingSuggestsAndASuggestionOrSubmitListsTheResults() {
        SearchBrandActivity activity = openSearch().get();
        final SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_brands);
        // Collects every suggestion and search-by-name event posted on the application bus, so the
        // test can count the requests the screen makes.
        final List<Object> requests = new ArrayList<>();
        SpotlerApplication.getInstance().mBus.register(new Object() {
            @Subscribe
            public void on(LoadBrandNamesSuggest event) {
                requests.add(event);
            }

            @Subscribe
            public void on(LoadSearchByName event) {
                requests.add(event);
            }
        });
        // With submit false only the text changes, and the screen answers with suggestions.
        searchView.setQuery("co", false);
        Backend.waitFor(() -> "Corner Coffee".equals(suggestions(searchView)));

        // A tap on the suggestion searches for its name.
        AutoCompleteTextView field = find(searchView, AutoCompleteTextView.class);
        // Calls the field's item click listener directly for position 0, the only suggestion.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Backend.waitFor(() -> "Corner Coffee".equals(results(list)));

        searchView.setQuery("sport", true);
        Backend.waitFor(() -> "More from Sports, Goal Line Sports".equals(results(list)));
        // Four requests so far. This count is the baseline that the empty query must not raise.
        assertEquals(4, requests.size());

        // Empty text asks nothing.
        searchView.setQuery("", true);
        // Runs any work the empty query posted before the count is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, requests.size());
    }

    @Test
    public void resultRowsOpenTheBrandPageTheCategoryAndTheLocalBrands() {
        SearchBrandActivity activity = openSearch().get();
        // The local city is stored before the search, and the first result list below then ends
        // with a "More from Rivertown" row.
        AddBrandOptionsPrefs.setLocalCity(activity, new AddBrandOptionLocal("l-rivertown", "Rivertown"));
        final SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_brands);

        // A brand of the stored city is followed by a row for more from the city.
        searchView.setQuery("run", true);
        Backend.waitFor(() -> "City Runners, More from Rivertown".equals(results(list)));
        row(list, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBrandActivity.class.getName(), intent.getComponent().getClassName());
        // The false default makes the check fail if the intent lacks the extra.
        assertTrue(intent.getBooleanExtra("arg_show_current_local", false));

        searchView.setQuery("sport", true);
        Backend.waitFor(() -> "More from Sports, Goal Line Sports".equals(results(list)));
        // Row 0 of the sport results is the category row. Clicking it starts BrandsListActivity
        // with the category's id and name as extras.
        row(list, 0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandsListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c-sport", intent.getStringExtra("arg_category_id"));
        assertEquals("Sports", intent.getStringExtra("arg_category_name"));

        // Clicking the clickable area of the brand row starts no activity; it shows b4's brand
        // page inside the search screen's container.
        row(list, 1).findViewById(R.id.list_item_clickable_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b4", AddBrandTest.brandPageShown(activity, R.id.container_searchbrand));
    }

    @Test
    public void longPressOnAResultFollowsAndUnfollows() {
        SearchBrandActivity activity = openSearch().get();
        final SpotlerApplication app = SpotlerApplication.getInstance();
        final String userId = GeneralPrefs.getUserId(app);
        final SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_brands);
        searchView.setQuery("sport", true);
        Backend.waitFor(() -> "More from Sports, Goal Line Sports".equals(results(list)));

        // The first long press on the logo follows b4 in the local database and in the server's
        // subscriptions, and circles the logo. The second long press undoes all three.
        AddBrandTest.longPress(row(list, 1).findViewById(R.id.layout_id_brand_logo_container_root));
        Backend.waitFor(() -> BrandDBUtils.isBrandFollowed(app, "b4"));
        assertTrue(Backend.SERVER.subscriptionsOf(userId).containsKey("b4"));
        // The row is fetched again after the wait, so the check reads the view shown now, not the
        // one pressed.
        assertTrue(((CircleDisplayContainer) row(list, 1).findViewById(R.id.layout_id_brand_logo_container_root)).isSelectedWithCircle());

        AddBrandTest.longPress(row(list, 1).findViewById(R.id.layout_id_brand_logo_container_root));
        Backend.waitFor(() -> !BrandDBUtils.isBrandFollowed(app, "b4"));
        assertFalse(Backend.SERVER.subscriptionsOf(userId).containsKey("b4"));
        assertFalse(((CircleDisplayContainer) row(list, 1).findViewById(R.id.layout_id_brand_logo_container_root)).isSelectedWithCircle());
    }

    @Test
    public void aCategoryListOpenedFromTheResultsAloneTakesItsFollowResults() {
        ActivityController<SearchBrandActivity> search = openSearch();
        SearchBrandActivity activity = search.get();
        final SpotlerApplication app = SpotlerApplication.getInstance();
        final ListView results = (ListView) activity.findViewById(R.id.list_brands);
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery("sport", true);
        Backend.waitFor(() -> "More from Sports, Goal Line Sports".equals(results(results)));
        row(results, 0).performClick();
        // Pauses the search before building the category activity from the intent it started, and
        // stops it after. The search activity then stays alive while the category list loads and
        // takes follow results.
        search.pause();
        BrandsListActivity category = Robolectric.buildActivity(BrandsListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        search.stop();
        final ListView list = (ListView) category.findViewById(R.id.list_brands);
        Backend.waitFor(() -> "Goal Line Sports, City Runners, Sole Mates".equals(BrandListTest.names(list)));

        // Row 1 below is Goal Line Sports, row 0 the category row.
        AddBrandTest.longPress(row(list, 1).findViewById(R.id.layout_id_brand_logo_container_root));
        Backend.waitFor(() -> BrandDBUtils.isBrandFollowed(app, "b3"));
        // After the first press only b3 is followed, so that press reached only the row it was
        // made on.
        assertFalse(BrandDBUtils.isBrandFollowed(app, "b4"));
        AddBrandTest.longPress(row(list, 0).findViewById(R.id.layout_id_brand_logo_container_root));
        Backend.waitFor(() -> BrandDBUtils.isBrandFollowed(app, "b4"));
    }

    @Test
    public void aFailedSearchShowsTheErrorAndRetryRepeatsIt() {
        SearchBrandActivity activity = openSearch().get();
        final SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_brands);
        final View error = activity.findViewById(R.id.layout_id_unable_to_load_brands);
        final TextView errorText = (TextView) activity.findViewById(R.id.text_unable_to_load_brands);
        // Every search-by-name request fails with 503. Suggestions still answer, as the next wait
        // shows.
        Backend.SERVER.failRequests("GET /search/name", 503);
        // The suggestions first: their answer hides the error, whenever it comes.
        searchView.setQuery("sport", false);
        Backend.waitFor(() -> "Goal Line Sports".equals(suggestions(searchView)));
        // Submitting sends the failing search, and the error layout shows the generic "something
        // went wrong" text.
        searchView.setQuery("sport", true);
        Backend.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.brands_smth_went_wrong), errorText.getText().toString());

        Backend.SERVER.clearFailures();
        // With failure code 0 set, the retry shows brands_no_inet instead of the generic text.
        Backend.SERVER.failRequests("GET /search/name", 0);
        activity.findViewById(R.id.button_retry_load_brands).performClick();
        Backend.waitFor(() -> error.getVisibility() == View.VISIBLE
                && activity.getString(R.string.brands_no_inet).equals(errorText.getText().toString()));

        Backend.SERVER.clearFailures();
        // With failures cleared, retry repeats the "sport" search. The results come back, the
        // error layout is gone and the content list is visible.
        activity.findViewById(R.id.button_retry_load_brands).performClick();
        Backend.waitFor(() -> "More from Sports, Goal Line Sports".equals(results(list)));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_id_brands_content_list).getVisibility());
    }
}
