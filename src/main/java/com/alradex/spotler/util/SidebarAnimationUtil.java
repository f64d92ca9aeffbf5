/*
 * Drives the arrow-like side indicators of a paged message list. The applySidebarLogic overloads
 * run on each scroll callback. They ask the adapter to show an indicator on the first or last page
 * when the page is nearly settled, and to hide the indicators otherwise. showSidebarAnimation and
 * stopAndHideSidebar then make one indicator view visible with an endless back-and-forth slide, or
 * stop it and remove it from layout.
 */
package com.alradex.spotler.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.alradex.spotler.R;
import com.alradex.spotler.adapter.GenericFastMessagesAdapter;

/**
 * Helper class to manipulate side indicators properly while paginating.
 */
public final class SidebarAnimationUtil {
    public static final int ANIMSET_START_DELAY = 2000;
    private SidebarAnimationUtil() {}

    /**
     * Slides the bar horizontally by the dimension resource's pixel length, toward the edge it
     * points at. Looking left it moves from -delta to 0; otherwise it moves from 0 to delta.
     */
    private static void startAnimation(Context ctx, View sideBar, boolean lookingAtLeft) {
        int delta = ctx.getResources().getDimensionPixelOffset(R.dimen.sidebar_messages_animation_move_length);
        float startPosX = 0;
        float endPosX = 0;
        if(lookingAtLeft) {
            startPosX = delta * -1;
        }
        else {
            endPosX = delta;
        }

        TranslateAnimation animation = new TranslateAnimation(startPosX, endPosX, 0, 0);
        animation.setDuration(850);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Infinite repeat
        animation.setRepeatCount(Animation.INFINITE);
        // REVERSE with INFINITE repeats makes each 850 ms pass run back the other way, so the bar
        // keeps swinging.
        animation.setRepeatMode(Animation.REVERSE);
        sideBar.startAnimation(animation);
    }

    public static void applySidebarLogic(float positionOffset, int currIdx, GenericFastMessagesAdapter messagesAdapter,
                                         int dataSize) {
        // With one item or none there is nothing to page to, so the adapter is left untouched.
        if(dataSize > 1) {
            applySidebarLogic(positionOffset, currIdx, messagesAdapter);
        }
    }

    public static void applySidebarLogic(float positionOffset, int currIdx, GenericFastMessagesAdapter messagesAdapter) {
        // Only the first and last pages get an indicator. With a single item, index 0 satisfies
        // both tests.
        if((currIdx == 0 && messagesAdapter.getCount() > 0)
                || (currIdx == messagesAdapter.getCount() - 1)) {
            // A 0.05 offset threshold keeps the indicator while the page is settled or just barely
            // dragged.
            if(positionOffset < 0.05f) {
                messagesAdapter.showSidebar(currIdx);
            }
            else {
                // positionOffset is at least 0.05 -> we can hide sidebars straightaway
                messagesAdapter.hideSidebars();
            }
        }
        else {
            messagesAdapter.hideSidebars();
        }
    }

    public static void stopAndHideSidebar(View sideBar) {
        sideBar.clearAnimation();
        sideBar.setVisibility(View.GONE);
    }

    public static void showSidebarAnimation(View sidebarIndicator, boolean lookingAtLeft) {
        sidebarIndicator.setVisibility(View.VISIBLE);
        startAnimation(sidebarIndicator.getContext(), sidebarIndicator, lookingAtLeft);
    }
}
