/*
 * Tests the share item of the message menu on the inbox that ReadMessageTest.inboxWithB1 builds.
 * Choosing the item shows a progress dialog while the message's share address is fetched from the
 * server. On success a chooser starts, and chosenText checks its wrapped plain-text send intent
 * and returns the text. On failure the dialog closes, a toast reports it and no activity starts.
 * tearDown clears the failure set for the share path.
 */
package com.alradex.spotler;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.alradex.spotler.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.alradex.spotler.ReadMessageTest.inboxWithB1;
import static com.alradex.spotler.ReadMessageTest.menuItem;
import static com.alradex.spotler.ReadMessageTest.pager;
import static com.alradex.spotler.ReadMessageTest.sharePage;
import static com.alradex.spotler.ReadMessageTest.showPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share item of the message menu. */
@RunWith(Backend.class)
public class ShareTest {

    @After
    public void tearDown() {
        Backend.SERVER.clearFailures();
    }

    /** The text handed to the share chooser the activity started last. */
    static String chosenText(Intent chooser) {
        // Fails unless the chooser wraps an ACTION_SEND intent of type text/plain in EXTRA_INTENT,
        // and only then returns that intent's EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareItemFetchesTheUrlAndOpensTheChooser() {
        final MainActivity activity = inboxWithB1().get();
        showPage(pager(activity), 1, "bite-01");
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_message_share));
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        Backend.waitWithClock(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The expected text names the brand of bite-01 and wraps the share page address from
        // sharePage in fixed words.
        assertEquals("Look at this message from Corner Coffee that I found on Spotler: "
                + sharePage("bite-01") + " (shared with Spotler)", chosenText(shadowOf(activity).getNextStartedActivity()));
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedShareClosesTheProgressAndSaysSo() {
        final MainActivity activity = inboxWithB1().get();
        showPage(pager(activity), 1, "bite-01");
        // The pattern matches the share path of any published message, so every share request
        // fails with 500.
        Backend.SERVER.failRequests("GET /bite/published/.*/share", 500);
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_message_share));
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Backend.waitWithClock(() -> !progress.isShowing());
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        // Null means no chooser was started after the failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
