/*
 * First-launch version of the per-category brand grid that coaches the user with top notifications
 * until enough brands are followed. onCreateView reveals the notification wrapper and pushes the
 * recyclers down by the notification height. onStart refreshes each adapter's long-press setting
 * and runs the follow check directly; the same check also runs whenever a CheckFollowedAmount
 * event arrives on the bus. Messages appear through a shared Handler after a short delay, and
 * onStop drops the pending ones and hides the first notification.
 */
package com.alradex.spotler.ui.fragment.overview;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.adapter.overview.BrandRecyclerViewAdapter;
import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.event.brand.CheckFollowedAmount;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.alradex.spotler.util.BlurBuilder;
import com.squareup.otto.Subscribe;

public class FirstLaunchBrandsPerCategoryFragment extends BrandsPerCategoryFragment{
    /**
     * Handler() binds to the looper of the thread that creates the fragment. It holds every
     * delayed notification update, so onStop can cancel them all at once.
     */
    private Handler handler = new Handler();
    private ViewGroup rootView;
    private SimpleTopNotification topNotification;
    private SimpleTopNotification topNotification2;

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setHasOptionsMenu(true);
        Injector.inject(this);
    }

    @Override
    protected void addRecycler(AddBrandOptionLocal category) {
        // Always passes false to the parent's two-argument addRecycler. It then turns on long
        // press for the adapter stored under category.id only once a brand from details has been
        // followed.
        super.addRecycler(category, false);
        adapters.get(category.id).setLongPressEnabled(FirstLaunchPrefs.isBrandFromDetailsFollowed(getActivity()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Long press is re-read on each start because the preference may have changed while the
        // fragment was stopped; notifyDataSetChanged makes the rows pick up the new setting.
        for (BrandRecyclerViewAdapter adapter :adapters.values()) {
            adapter.setLongPressEnabled(FirstLaunchPrefs.isBrandFromDetailsFollowed(getActivity()));
            adapter.notifyDataSetChanged();
        }
        // Calls the bus handler directly with a new event, so the notifications match the current
        // follow count without waiting for a posted event.
        onCheckFollowedAmount(new CheckFollowedAmount());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
        // Both notifications are kept in fields because the delayed runnables and onStop use them
        // after this method returns.
        topNotification = (SimpleTopNotification)rootView.findViewById(R.id.notif_select_a_brand);
        topNotification2 = (SimpleTopNotification)rootView.findViewById(R.id.notif_select_a_brand2);
        View topNotificationWrapper = rootView.findViewById(R.id.notif_tut_wrapper);
        topNotificationWrapper.setVisibility(View.VISIBLE);
        //Add margin-top to recyclers
        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.layout_id_brands_content_recyclers);
        // The offset is applied only when the container's layout params support margins; otherwise
        // no top margin is set.
        if (content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)content.getLayoutParams();
            // Only the top margin is set, to the notification height, so the recyclers start below
            // it; the other margins are reset to 0.
            p.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.notification_height_first_launch), 0, 0);
            content.requestLayout();
        }
        return rootView;
    }

    @Subscribe
    public void onCheckFollowedAmount(CheckFollowedAmount event) {
        // The count is read from the database on every call, so the message follows the current
        // follow state.
        int brandsFollowed = BrandDBUtils.getFollowingFirstLaunchBrandsAmount(getActivity(), true);
        // Once first launch is marked completed, this handler does nothing.
        if (!FirstLaunchPrefs.isFirstlaunchCompleted(SpotlerApplication.getAppContext())) {
                // Two followed brands is the threshold. With 2 or 3 followed, the required flag is
                // set and the follow-more message shows; with 1, the long-press hint shows; with
                // 0, the select-a-brand prompt shows.
                if (brandsFollowed >= 2) {
                    FirstLaunchPrefs.setRequiredBrandsFollowed(SpotlerApplication.getAppContext(), true);
                }
                if (brandsFollowed >= 2) {
                    //check to avoid showing again the message
                    if (!getString(R.string.tut_follow_more_or_go_inbox).equals(topNotification2.getSimpleMessage())
                            || (!topNotification2.isVisible())) {

                        // The first notification is hidden before the second appears, so only one
                        // is visible.
                        if (topNotification.isVisible())
                            topNotification.hide();
                        // Each message is shown 150 ms later through handler, which stop clears.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                topNotification2.setSimpleMessage(R.string.tut_follow_more_or_go_inbox);
                                topNotification2.show();
                                // The runnable reads getView() when it runs, not when it is
                                // posted.
                                BlurBuilder.setBlurBg(topNotification2, getView());
                            }
                        },150);
                    }
                } else if (brandsFollowed == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            topNotification.setSimpleMessage(R.string.tut_select_a_brand);
                            topNotification.show();
                            BlurBuilder.setBlurBg(topNotification, getView());
                        }
                    },150);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            topNotification.setSimpleMessage(R.string.tut_follow_brands_faster_longpress);
                            topNotification.show();
                            BlurBuilder.setBlurBg(topNotification, getView());
                        }
                    },150);
                }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending callback and message on this handler, so no queued
        // notification shows after stop.
        handler.removeCallbacksAndMessages(null);
        // Only topNotification is hidden here; topNotification2 keeps its state.
        if (topNotification.isVisible())
            topNotification.hide(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes every item already added, so this screen shows no options
        // menu. This callback runs because of setHasOptionsMenu(true) in onCreate.
        if (menu != null)
            menu.clear();
    }
}
