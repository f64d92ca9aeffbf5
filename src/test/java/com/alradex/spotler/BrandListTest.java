/*
 * Drives the brand list screen under the Backend runner. Each test signs up through
 * AddBrandTest.register and opens BrandsListActivity, either directly with category extras or
 * through the main drawer. It then polls with Backend.waitFor until the rows, read through names,
 * match the brands the server returns. Failures are injected per request pattern on the shared
 * server, and setUp clears them first. A tap on a row is checked through
 * AddBrandTest.brandPageShown, which gives the id of the brand whose page opened in the given
 * container.
 */
package com.alradex.spotler;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.ui.activity.AddBrandActivity;
import com.alradex.spotler.ui.activity.BrandsListActivity;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.customview.CircleDisplayContainer;
import com.alradex.spotler.ui.fragment.BrandsListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Brand lists: a category's brands and "My brands". */
@RunWith(Backend.class)
public class BrandListTest {

    @Before
    public void setUp() {
        // The server is one static instance for the whole run, so failures left by an earlier test
        // would otherwise still apply here.
        Backend.SERVER.clearFailures();
    }

    /**
     * Builds the list activity through its full lifecycle from an explicit intent; both extras may
     * be null, as the general-category test passes them.
     */
    static BrandsListActivity startList(String categoryId, String categoryName) {
        Intent intent = new Intent(SpotlerApplication.getInstance(), BrandsListActivity.class)
                .putExtra("arg_category_id", categoryId).putExtra("arg_category_name", categoryName);
        return Robolectric.buildActivity(BrandsListActivity.class, intent).setup().get();
    }

    /** The brand names in the list. */
    static String names(ListView list) {
        // Asks the adapter for a fresh row per position instead of reading the list's children, so
        // rows not yet laid out are read too.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The separator is skipped for position 0, so three brands give "A, B, C".
            text.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.text_brand_name)).getText());
        }
        return text.toString();
    }

    @Test
    public void aCategorysListShowsItsBrandsAndATapOpensTheBrandPage() {
        AddBrandTest.register();
        // The expected names below are not alphabetical, so the wait also checks the order the
        // list keeps.
        BrandsListActivity activity = startList("c-sport", "Sports");
        assertEquals("Sports", activity.getTitle().toString());
        final ListView list = (ListView) activity.findViewById(R.id.list_brands);
        Backend.waitFor(() -> "Goal Line Sports, City Runners, Sole Mates".equals(names(list)));

        // Row 2 is Sole Mates by the order above; idling the main looper lets the page's fragment
        // transaction run before the container is checked for b6.
        SearchBrandTest.row(list, 2).findViewById(R.id.list_item_clickable_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b6", AddBrandTest.brandPageShown(activity, R.id.container_brands_list));
    }

    @Test
    public void theGeneralCategoryOrNoneListsAllBrands() {
        AddBrandTest.register();
        // Both the id "-1" and a missing id are expected to give this same list of eight brands.
        String all = "Goal Line Sports, Northern Museum, City Runners, Riverside Theatre, Corner Coffee, Threadwork, "
                + "Green Grocer, Sole Mates";
        final ListView general = (ListView) startList("-1", "All").findViewById(R.id.list_brands);
        Backend.waitFor(() -> all.equals(names(general)));
        // A second list activity starts while the first still exists; each wait reads its own
        // ListView.
        final ListView none = (ListView) startList(null, null).findViewById(R.id.list_brands);
        Backend.waitFor(() -> all.equals(names(none)));
    }

    @Test
    public void aFailedLoadSaysSo() {
        AddBrandTest.register();
        // Only the popular-brands request fails, with status 503; the test waits for the generic
        // error toast rather than checking the list's contents.
        Backend.SERVER.failRequests("GET /brand/popular", 503);
        BrandsListActivity activity = startList("c-sport", "Sports");
        Backend.waitFor(() -> activity.getString(R.string.brands_smth_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myBrandsShowsTheFollowedBrandsAndATapOpensTheBrandPage() {
        MainActivity main = AddBrandTest.register();
        // Two brands are followed from the add-brand screen.
        AddBrandActivity add = AddBrandTest.startAddBrand(new Intent()).get();
        // Tiles appear only after the add-brand screen's requests answer, so both are awaited
        // before they are long-pressed.
        final ViewGroup rows = (ViewGroup) add.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> AddBrandTest.tile(rows, "Riverside Theatre") != null && AddBrandTest.tile(rows, "Corner Coffee") != null);
        AddBrandTest.longPress(AddBrandTest.tile(rows, "Riverside Theatre"));
        AddBrandTest.longPress(AddBrandTest.tile(rows, "Corner Coffee"));
        // Stored once the answers are in; "My brands" reads the stored brands.
        Backend.waitFor(() -> BrandDBUtils.isBrandFollowed(main, "b7") && BrandDBUtils.isBrandFollowed(main, "b1"));

        ListView drawer = (ListView) main.findViewById(R.id.fragment_navigation_drawer);
        // Position 3 must be the entry that shows BrandsListFragment; performItemClick takes the
        // child view, position and id together, as a real tap supplies them.
        drawer.performItemClick(drawer.getChildAt(3), 3, drawer.getItemIdAtPosition(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_main) instanceof BrandsListFragment);
        final ListView list = (ListView) main.findViewById(R.id.container_main).findViewById(R.id.list_brands);
        // The stored brands are listed as Corner Coffee then Riverside Theatre, the reverse of the
        // order they were followed in.
        Backend.waitFor(() -> "Corner Coffee, Riverside Theatre".equals(names(list)));

        // A refused unfollow leaves the brand followed, and its ring drawn so again.
        Backend.SERVER.failRequests("DELETE /brand/b1/subscription/.*", 503);
        // Row 0 is Corner Coffee, b1, which matches the failing DELETE pattern; the trailing ".*"
        // makes the pattern match whatever path follows the subscription segment.
        AddBrandTest.longPress(SearchBrandTest.row(list, 0).findViewById(R.id.layout_id_brand_logo_container_root));
        Backend.waitFor(() -> main.getString(R.string.brands_smth_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((CircleDisplayContainer) SearchBrandTest.row(list, 0).findViewById(R.id.layout_id_brand_logo_container_root))
                .isSelectedWithCircle());
        // Cleared so the remaining tap runs against a server with no injected failures.
        Backend.SERVER.clearFailures();

        // Row 1 is Riverside Theatre, b7, which the assertion below expects on the page.
        SearchBrandTest.row(list, 1).findViewById(R.id.list_item_clickable_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b7", AddBrandTest.brandPageShown(main, R.id.container_main));
    }
}
