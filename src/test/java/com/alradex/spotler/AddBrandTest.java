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

import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.AddBrandActivity;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.customview.CircleDisplayContainer;
import com.alradex.spotler.ui.fragment.BrandDetailsFragment;
import com.alradex.spotler.util.BrandHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add brands: popular brands per category and the local brands of a city. */
@RunWith(Backend.class)
public class AddBrandTest {

    @Before
    public void setUp() {
        Backend.SERVER.clearFailures();
    }

    /** Registers a new user with the first launch completed, as the app does on start. */
    static SpotlerApplication register() {
        final SpotlerApplication app = SpotlerApplication.getInstance();
        FirstLaunchPrefs.setFirstlaunchCompleted(app, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitFor(() -> GeneralPrefs.getAccessToken(app) != null && !GeneralPrefs.getAccessToken(app).isEmpty());
        return app;
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** A finger down and up on the view. */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held down on the view for a second and a half. */
    static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch(view, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tile ring of the brand named so in the rows, or null. */
    static CircleDisplayContainer tile(ViewGroup rows, String brandName) {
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
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
        return fragment instanceof BrandDetailsFragment
                ? BrandHelper.getBrandWrapped(fragment.getArguments()).brand.uuid : null;
    }

    static ActivityController<AddBrandActivity> startAddBrand(Intent intent) {
        return Robolectric.buildActivity(AddBrandActivity.class, intent).setup();
    }

    private static final String POPULAR = "Food & Drink: Corner Coffee, Green Grocer; Sports: Goal Line Sports, City Runners, "
            + "Sole Mates; Fashion: Goal Line Sports, Threadwork; Culture: Northern Museum, Riverside Theatre";

    @Test
    public void popularBrandsShowPerCategoryAndATapOpensTheBrandPage() {
        register();
        AddBrandActivity activity = startAddBrand(new Intent()).get();
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> POPULAR.equals(rowsText(rows)));

        tap(tile(rows, "Green Grocer"));
        assertEquals("b2", brandPageShown(activity, R.id.container_add_brand));
    }

    @Test
    public void longPressFollowsAndUnfollowsAndTheRingFollowsSuit() {
        final SpotlerApplication app = register();
        final String userId = GeneralPrefs.getUserId(app);
        AddBrandActivity activity = startAddBrand(new Intent()).get();
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_id_brands_content_recyclers);
        Backend.waitFor(() -> POPULAR.equals(rowsText(rows)));

        longPress(tile(rows, "Goal Line Sports"));
        Backend.waitFor(() -> BrandDBUtils.isBrandFollowed(app, "b4"));
        assertTrue(Backend.SERVER.subscriptionsOf(userId).containsKey("b4"));
        // The brand is in two categories: both tiles show the ring.
        RecyclerView fashion = (RecyclerView) rows.getChildAt(2).findViewById(R.id.recycler_brands_category);
        assertTrue(((CircleDisplayContainer) fashion.getChildAt(0).findViewById(R.id.layout_id_brand_logo_container_root)).isSelectedWithCircle());
        assertTrue(tile(rows, "Goal Line Sports").isSelectedWithCircle());

        longPress(tile(rows, "Goal Line Sports"));
        Backend.waitFor(() -> !BrandDBUtils.isBrandFollowed(app, "b4"));
        assertFalse(Backend.SERVER.subscriptionsOf(userId).containsKey("b4"));
        assertFalse(tile(rows, "Goal Line Sports").isSelectedWithCircle());
    }
}
