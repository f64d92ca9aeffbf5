package com.alradex.spotler.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.R;
import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.event.brand.FollowBrandFail;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A first launch variant of {@link BrandDetailsFragment}. Messages displayed are always
 * empty, notifications are shown on start telling user to follow brand...
 */
public class FirstLaunchBrandDetailsFragment extends BrandDetailsFragment {

    private SimpleTopNotification notifTopFollow;
    private SimpleTopNotification notifTopFollowOk;
    private View notifWrapper;
    private boolean isBrandFollowed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the parent's view and keeps it in rootView, which the delayed posts below rely
        // on.
        rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // init notifications
        notifWrapper = rootView.findViewById(R.id.notif_tut_wrapper);

        notifTopFollowOk = (SimpleTopNotification) rootView.findViewById(R.id.layout_notification_top_greatjob);
        notifTopFollow = (SimpleTopNotification) rootView.findViewById(R.id.layout_notification_follow_this_brand);

        return rootView;
    }

    /**
     * The first-launch variant skips the test-group subscription.
     */
    @Override
    public void subscribeTestgroup() {
        // do nothing
    }

    @Override
    protected boolean firstLaunchBrandFollowed() {
        // The prompt is swapped for the success notification only if it is showing, with the
        // success notice appearing 150 ms after the hide. Always reports the follow as handled.
        if (notifTopFollow.isVisible()) {
            notifTopFollow.hide();
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifTopFollowOk.show();
                }
            }, 150);
        }
        // Remembered so that onStart shows the success notice rather than the follow prompt.
        isBrandFollowed = true;
        return true;
    }


    @Override
    public void onStart() {
        super.onStart();
        notifWrapper.setVisibility(View.VISIBLE);

        if (isBrandFollowed) {
            notifTopFollowOk.show();
        } else {
            // delay displaying notification
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifTopFollow.show();
                }
            }, 400);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // hide all notifications forcing them invisible
        notifTopFollow.hide(false);
        notifTopFollowOk.hide(false);
    }


    /**
     * Declared again here: Otto finds the subscribers of a registered object only among its own
     * class's methods, so the page's refused follow reaches this subclass only through this.
     */
    @Subscribe
    @Override
    public void onBrandFollowFail(FollowBrandFail event) {
        super.onBrandFollowFail(event);
    }

    @Override
    protected void loadBitesOnStart() {
        // load empty content right away
        loadEmptyContent();
    }


    @Override
    protected void processBrandUnfollowed() {
        super.processBrandUnfollowed();

        // Reset so that the next onStart shows the follow prompt again.
        isBrandFollowed = false;

        if (notifTopFollowOk.isVisible()) {
            notifTopFollowOk.hide(false);
        }
        // Guarded so the prompt is not shown again while it is already visible.
        if (!notifTopFollow.isVisible()) {
            notifTopFollow.show();
        }
    }

    @Override
    protected void updateBrandCategories() {
        // do nothing
    }

    @Override
    protected void updateShowingMessages(List<Bite> biteList, List<String> selectedCat) {
        // ignore function params & just load empty content
        loadEmptyContent();
    }

    /**
     * Passes the brand info with empty interest lists, so the adapter shows the brand with no
     * messages.
     */
    private void loadEmptyContent() {
        messagesForBrandAdapter.updateBrandInfo(brandInfo);
        messagesForBrandAdapter.updateBrandInterests(new ArrayList(), new ArrayList());
        messagesForBrandAdapter.notifyDataSetChanged();
    }
}
