/*
 * Checks that the heart item of the message menu saves the message shown and that the saved
 * messages screen lists it, using ReadMessageTest's inbox, pager and menu helpers. Each test shows
 * a page with showPage and presses the heart through pressHeart. It then reopens the saved screen
 * with openSaved and reads the saved ids with savedIds and the start page texts with
 * startPageText. After each press the test takes the pager that openSaved returns instead of
 * keeping the earlier one.
 */
package com.alradex.spotler;

import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.alradex.spotler.adapter.FastFavoritesAdapter;
import com.alradex.spotler.api.model.PollItem;
import com.alradex.spotler.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.alradex.spotler.ReadMessageTest.inboxWithB1;
import static com.alradex.spotler.ReadMessageTest.menuItem;
import static com.alradex.spotler.ReadMessageTest.pager;
import static com.alradex.spotler.ReadMessageTest.showPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The heart in the message menu and the saved messages screen. */
@RunWith(Backend.class)
public class SavedMessagesTest {

    /** Opens the saved messages screen from the drawer and returns its pager. */
    private static ViewPager openSaved(MainActivity activity) {
        ListView drawer = (ListView) activity.findViewById(R.id.fragment_navigation_drawer);
        // Clicks drawer position 1 with no row view, passing 1 as both position and id.
        drawer.performItemClick(null, 1, 1);
        Backend.waitFor(() -> true);
        // The pager is looked up after the wait, so callers get the pager of the screen the click
        // opened.
        return (ViewPager) activity.findViewById(R.id.viewpager_favorite_bites);
    }

    /**
     * Returns the poll item ids in adapter order, so tests can check both which messages are saved
     * and in what order. The cast expects the pager's adapter to be a FastFavoritesAdapter.
     */
    private static List<String> savedIds(ViewPager saved) {
        List<String> ids = new ArrayList<>();
        for (PollItem item : ((FastFavoritesAdapter) saved.getAdapter()).getBiteAllPollItemList()) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Reads a text view of the saved pager by id, such as the start page's count or status line;
     * an id not found in the pager makes getText throw.
     */
    private static String startPageText(ViewPager saved, int id) {
        return ((TextView) saved.findViewById(id)).getText().toString();
    }

    /** Presses the heart of the message shown and returns the item after the press. */
    private static MenuItem pressHeart(MainActivity activity) {
        MenuItem heart = menuItem(activity, R.id.action_message_favorite);
        // Returns the MenuItem it looked up before the press, and callers read its checked state
        // after the wait, so they see the state the press left.
        activity.onOptionsItemSelected(heart);
        Backend.waitFor(() -> true);
        return heart;
    }

    @Test
    public void heartSavesTheMessageTheSavedScreenListsItAndTheHeartRemovesIt() {
        MainActivity activity = inboxWithB1().get();
        showPage(pager(activity), 1, "bite-01");
        // bite-01 starts unsaved, and one press checks its heart.
        assertFalse(menuItem(activity, R.id.action_message_favorite).isChecked());
        assertTrue(pressHeart(activity).isChecked());

        ViewPager saved = openSaved(activity);
        assertEquals(Arrays.asList("bite-01"), savedIds(saved));
        // With one saved message the adapter counts 3 pages; with none it counts 1.
        assertEquals(3, saved.getAdapter().getCount());
        // One saved message gives the count "1" and the singular "saved message"; two give "2" and
        // "saved messages".
        assertEquals("1", startPageText(saved, R.id.text_start_favorites_num_of_bites));
        assertEquals("saved message", startPageText(saved, R.id.text_start_favorites_status_big));

        // The page is shown from the saved pager, yet the heart is read from the activity's menu,
        // which shows it checked for bite-01.
        showPage(saved, 1, "bite-01");
        assertTrue(menuItem(activity, R.id.action_message_favorite).isChecked());
        assertFalse(pressHeart(activity).isChecked());
        // Reopened so the checks read the list left after the removal: no ids, one page and the
        // empty text.
        saved = openSaved(activity);
        assertTrue(savedIds(saved).isEmpty());
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals("No saved messages yet", startPageText(saved, R.id.text_start_favorites_status_big));
    }

    @Test
    public void savedMessagesAreListedLastSavedFirst() throws InterruptedException {
        MainActivity activity = inboxWithB1().get();
        showPage(pager(activity), 1, "bite-01");
        pressHeart(activity);
        // The save time orders the list; two saves in one millisecond would tie.
        Thread.sleep(5);
        showPage(pager(activity), 2, "bite-02");
        // Waits for the menu to show bite-02's unchecked heart, so the second press saves bite-02
        // and leaves bite-01 alone.
        Backend.waitFor(() -> !menuItem(activity, R.id.action_message_favorite).isChecked());
        pressHeart(activity);

        ViewPager saved = openSaved(activity);
        // bite-02, saved last, comes first.
        assertEquals(Arrays.asList("bite-02", "bite-01"), savedIds(saved));
        assertEquals("2", startPageText(saved, R.id.text_start_favorites_num_of_bites));
        assertEquals("saved messages", startPageText(saved, R.id.text_start_favorites_status_big));
    }
}
