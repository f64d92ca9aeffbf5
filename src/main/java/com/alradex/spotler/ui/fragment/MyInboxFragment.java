/*
 * Shows inbox messages ("bites") in a ViewPager whose first page reports loading status, and
 * drives loading through events on an Otto Bus. onCreate injects and reads the force-poll
 * argument. onCreateView builds the pager and shows bites already in the database when an access
 * token exists. onStart registers on the bus and either polls for new bites or registers the
 * device. BusListener's handlers move loadMessagesState through its stages, and postMessageState
 * pushes each change to the first page and the sidebars. loadMessagesState, pollOld,
 * forcePollUpdate and newMessagesAmount are shared by the lifecycle methods, the page listener and
 * the bus handlers.
 */
package com.alradex.spotler.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.adapter.FastMyInboxAdapter;
import com.alradex.spotler.api.MessageServiceProvider;
import com.alradex.spotler.api.model.BiteStatus;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.db.MessageDBUtils;
import com.alradex.spotler.event.ActiveMessage;
import com.alradex.spotler.event.message.LoadAllBatchesFinished;
import com.alradex.spotler.event.message.LoadNextMessagesBatchEventOk;
import com.alradex.spotler.event.message.LoadNextSMessagesBatchEventFail;
import com.alradex.spotler.event.poll.LoadPollItemsEvent;
import com.alradex.spotler.event.poll.LoadPollItemsEventFail;
import com.alradex.spotler.event.poll.LoadPollItemsEventOk;
import com.alradex.spotler.event.user.GetAuthTokenFail;
import com.alradex.spotler.event.user.GetAuthTokenOk;
import com.alradex.spotler.event.user.RegisterUserDeviceEvent;
import com.alradex.spotler.event.user.RegisterUserDeviceFail;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.prefs.NotificationPrefs;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.activity.MessageMenuController;
import com.alradex.spotler.ui.customview.notification.ButtonTopNotification;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.alradex.spotler.util.MessageUtil;
import com.alradex.spotler.util.SidebarAnimationUtil;
import com.alradex.spotler.util.Util;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class MyInboxFragment extends ViewPagerFragment implements MessageUtil.RefreshNavigateToMessagesListener, MessageUtil.ExtendedMoveToStartListener {

    /**
     * Bundle key for the flag that makes the next tryToRequestNewBites poll from the last
     * successful poll date, whatever Util.getTimeForPollRequest returns.
     */
    private static final String ARG_FORCE_POLL = "force_poll";

    /**
     * Read from the arguments in onCreate and cleared by tryToRequestNewBites after a forced poll.
     * Only the first start forces a poll, unless GeneralPrefs requests another.
     */
    private boolean forcePollUpdate;

    /**
     * Stage of loading shown on the first page. CHECKING and DOWNLOADING keep the sidebars hidden,
     * and JUST_LOADED becomes ALREADY_LOADED on the first swipe from page 0 to page 1.
     */
    private LoadMessagesState loadMessagesState;

    private ViewPager viewPager;

    private SimpleTopNotification layoutExpire;

    private ButtonTopNotification layoutButtonReadAllNew;

    private PageChangeListener mPageChangeListener;

    @Inject
    Bus mBus;

    private FastMyInboxAdapter adapter;

    private ViewGroup rootView;

    private BusListener busListener;

    /**
     * Latches true the first time the "read all new" case fires, so it fires at most once per
     * fragment instance.
     */
    private boolean youReadAllNewMsgsShown;

    /**
     * Kept so the delayed network retry in onPollListLoadFail resends with the same value. It is
     * reset to false once a poll succeeds.
     */
    private boolean pollOld;

    /**
     * Number of new inbox bites in the database. It is refreshed in onStart and after batch loads,
     * and onPageSelected uses it to find the page just past the new messages.
     */
    int newMessagesAmount;

    /**
     * The flag goes into the arguments Bundle rather than a field, so the framework restores it
     * when it recreates the fragment.
     */
    public static MyInboxFragment newInstance(boolean forcePollMessages) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_FORCE_POLL, forcePollMessages);

        MyInboxFragment fragment = new MyInboxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any use of mBus, which first happens in onStart.
        Injector.inject(this);

        if (getArguments() != null) {
            forcePollUpdate = getArguments().getBoolean(ARG_FORCE_POLL, false);
        }

        busListener = new BusListener();
        // Starting in CHECKING keeps the sidebars hidden and the first page in its checking state
        // until a bus response arrives.
        loadMessagesState = LoadMessagesState.CHECKING;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter and child views are detached before the pager and the fragment are handed to
        // the leak watcher.
        viewPager.setAdapter(null);
        rootView.removeAllViews();
        busListener = null;
        mPageChangeListener = null;

        SpotlerApplication.getRefWatcher().watch(viewPager);
        SpotlerApplication.getRefWatcher().watch(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_inbox, container, false);
        layoutExpire = (SimpleTopNotification) rootView.findViewById(R.id.layout_notification_bite_expires_new);
        layoutButtonReadAllNew = (ButtonTopNotification) rootView.findViewById(R.id.layout_notification_you_read_all_new);

        initBrandHeader(rootView);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_main);
        // Keeps three pages on each side of the current one alive, so nearby message pages are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.viewpager_page_margin));
        viewPager.setPageMarginDrawable(android.R.color.black);
        adapter = new FastMyInboxAdapter(getActivity(),new ArrayList<>(), this, this, this);
        viewPager.setAdapter(adapter);

        mPageChangeListener = new PageChangeListener();
        viewPager.setOnPageChangeListener(mPageChangeListener);
        enableViewPagerBackNavigation(rootView, viewPager);

        // Stored bites appear at once only for a user with an access token; the network request is
        // left to onStart.
        if (!TextUtils.isEmpty(GeneralPrefs.getAccessToken(SpotlerApplication.getAppContext()))) {
            showPreviouslyDownloadedBites();
            // request new bites depending on conditions in onStart
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is undone in onStop, so bus events reach this fragment only while it is
        // started.
        mBus.register(this);
        mBus.register(busListener);

        Context ctx = SpotlerApplication.getAppContext();
        if (!TextUtils.isEmpty(GeneralPrefs.getAccessToken(ctx))) {

            // Polls at once when forced by the argument or by a pending request in GeneralPrefs;
            // otherwise tryToRequestNewBites decides from Util.getTimeForPollRequest.
            tryToRequestNewBites(false, forcePollUpdate || GeneralPrefs.isPollCallRequested(ctx));
        } else {
            // With no access token, the device is registered first, and a later GetAuthTokenOk
            // event calls tryToRequestNewBites.
            registerDevice();
        }

        NotificationPrefs.setNotificationCount(getActivity(), 0);

        // Counted before startAdapter so that page-change handling uses the current number of new
        // bites.
        newMessagesAmount = MessageDBUtils.getInboxNewBitesCount(ctx);
        adapter.startAdapter();

        ((MainActivity) getActivity()).setNewTitle(getString(R.string.title_menu_new_messages));
    }

    /**
     * Handles three cases. A forced poll starts from the last successful poll date and then clears
     * the force flag. A non-null date from Util.getTimeForPollRequest polls from that date and
     * posts ActiveMessage. A null date sets ALREADY_LOADED with no request. Every case ends in
     * postMessageState. Example: with forcePollUpdate true, the pager jumps to page 0, the state
     * becomes CHECKING, and the field is false afterwards.
     */
    protected void tryToRequestNewBites(boolean pollOld, boolean forcePollUpdate) {
        // The arguments are stored in the fields first, so the bus handlers and the retry in
        // onPollListLoadFail see the values used for this request.
        MyInboxFragment.this.forcePollUpdate = forcePollUpdate;
        this.pollOld = pollOld;
        Date prevRequestOkDate = Util.getTimeForPollRequest();

        if (forcePollUpdate) {
            viewPager.setCurrentItem(0, true);
            Date prevDate = GeneralPrefs.getLastPollRequestOkDate(SpotlerApplication.getAppContext());
            requestNewBites(prevDate, pollOld);
            MyInboxFragment.this.forcePollUpdate = false;
        } else if (prevRequestOkDate != null) {
            viewPager.setCurrentItem(0, true);
            requestNewBites(prevRequestOkDate, pollOld);

            // Posting through the handler delays the ActiveMessage event until after this method
            // and the current pager change have finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mBus.post(new ActiveMessage(MessageMenuController.Mode.MY_INBOX));
                }
            });
        } else {
            loadMessagesState = LoadMessagesState.ALREADY_LOADED;
        }
        postMessageState();
    }

    private void requestNewBites(Date prevRequestOkDate, boolean pollOld) {
        loadMessagesState = LoadMessagesState.CHECKING;
        // Moving to CHECKING before posting keeps the sidebars hidden until the poll answers. The
        // third constructor argument is false here, while the network retry in onPollListLoadFail
        // sends true.
        mBus.post(new LoadPollItemsEvent(false, prevRequestOkDate, false, pollOld));
    }

    private void registerDevice() {
        loadMessagesState = LoadMessagesState.CHECKING;
        mBus.post(new RegisterUserDeviceEvent("", "", getActivity()));
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(this);
        mBus.unregister(busListener);
        // Drops pending network retries and delayed posts, so none of them fire while the fragment
        // is off the bus.
        handler.removeCallbacksAndMessages(null);
        adapter.stopAdapter();
    }

    private void showPreviouslyDownloadedBites() {
        // Replaces the adapter's whole list with the DOWNLOADED bites from the database, so
        // repeated calls do not add duplicates.
        adapter.setBiteAllPollItemList(MessageDBUtils.loadBitePollListForStatus(SpotlerApplication.getAppContext(), BiteStatus.DOWNLOADED, true));
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates the first page from the current state. The sidebars are then either hidden or laid
     * out as if the pager sat at page 0 with no scroll offset.
     */
    protected void postMessageState() {
        adapter.updateFirstPage(loadMessagesState);
        if (sidebarShouldHide()) {
            adapter.hideSidebars();
        } else {
            SidebarAnimationUtil.applySidebarLogic(0, 0, adapter, adapter.getCount());
        }
    }

    private boolean sidebarShouldHide() {
        return loadMessagesState == LoadMessagesState.CHECKING || loadMessagesState == LoadMessagesState.DOWNLOADING;
    }

    /**
     * Unlike tryToRequestNewBites, a refresh always polls from the last successful poll date with
     * pollOld false. It updates only the first page and leaves the sidebars as they are.
     */
    @Override
    public void onRefreshClick() {
        if (!TextUtils.isEmpty(GeneralPrefs.getAccessToken(SpotlerApplication.getAppContext()))) {
            Date date = GeneralPrefs.getLastPollRequestOkDate(SpotlerApplication.getAppContext());
            requestNewBites(date, false);
        } else {
            registerDevice();
        }
        adapter.updateFirstPage(loadMessagesState);
    }

    @Override
    public void onNavigateToMessagesClick() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        adapter.unlockStartPageButtons();
    }

    /**
     * Returns true when new bites exist or loading has not finished. Example: 0 new with
     * JUST_LOADED gives false; 0 new with CHECKING gives true; 2 new with ALREADY_LOADED gives
     * true.
     */
    public static boolean ifNewBitesExist(int newBites, LoadMessagesState loadMessagesState) {
        boolean isLoaded = LoadMessagesState.JUST_LOADED.equals(loadMessagesState) || LoadMessagesState.ALREADY_LOADED.equals(loadMessagesState);
        return newBites >= 1 || !isLoaded;
    }

    /**
     * Jumps to page 0 without animation. The refresh is posted to the handler so that it runs
     * after the page change has been handled.
     */
    @Override
    public void moveToStartRequested(boolean forceReload) {
        viewPager.setCurrentItem(0);
        if (forceReload) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRefreshClick();
                }
            });

        }
    }

    @Override
    public SimpleTopNotification getLayoutExpire() {
        return layoutExpire;
    }

    @Override
    public ButtonTopNotification getLayoutAllNew() {
        return layoutButtonReadAllNew;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * A single instance is kept, so getHideNotifRunnable and MessageUtil.clearNotifications both
     * get the same runnable.
     */
    Runnable hideTopNotifications = new Runnable() {
        @Override
        public void run() {
            hideNotifications();
        }
    };

    @Override
    public Runnable getHideNotifRunnable() {
        return hideTopNotifications;
    }

    protected void hideNotifications() {
            layoutExpire.hide();
            layoutButtonReadAllNew.hide();
    }

    @Override
    public FastMyInboxAdapter getAdapter() {
        return adapter;
    }

    /**
     * Page 0 is the status page and the last page is not a message. A message on page p comes from
     * list index p - 1; for example, with 5 pages, pages 1 to 3 show indices 0 to 2.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int prevPosition = 0;

        @Override
        public void onPageSelected(final int position) {
            if (position > 0 && position < adapter.getCount() - 1) {
                // Only the first forward swipe from the status page after a fresh load moves the
                // state to ALREADY_LOADED and refreshes the first page.
                if (position == 1 && prevPosition == 0 && loadMessagesState == LoadMessagesState.JUST_LOADED) {
                    loadMessagesState = LoadMessagesState.ALREADY_LOADED;
                    postMessageState();
                }
                String msgId = adapter.getBiteAllPollItemList().get(position - 1).getId();
                BiteWrapped biteWrapped = SpotlerApplication.getInstance().getMessageCache().get(msgId);
                String brandName = BrandDBUtils.getBrandName(SpotlerApplication.getAppContext(), biteWrapped.bite.getBrandId());

                setMessageTitle(brandName);

                boolean wentThroughAllNewMessages = false;

                if (position > prevPosition) {
                    // Fires on a forward move onto page newMessagesAmount + 1; with 3 new bites,
                    // that is page 4. It never fires when there are no new bites, or after it has
                    // fired once.
                    if (newMessagesAmount + 1 == position && newMessagesAmount > 0 && !youReadAllNewMsgsShown) {
                        wentThroughAllNewMessages = true;
                        youReadAllNewMsgsShown = true;
                    }
                }
                MessageUtil.processInboxNotifications(biteWrapped, wentThroughAllNewMessages, MyInboxFragment.this);

                // The listener is replaced on each selection, so a tap on the title opens the
                // brand of the bite now on screen.
                textMessageTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageUtil.goToSavedBrandPage(getActivity(), biteWrapped.bite.getBrandId());
                    }
                });
            } else {
                // Clears the top notifications on the status page and on the last page.
                MessageUtil.clearNotifications(handler, hideTopNotifications);
            }
            hideHeader();
            adapter.forceSendUpdateForPosition(position);
            // Saved last, so the next selection compares against the page that was just left.
            prevPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Keeps the sidebars hidden during scrolls while loading is still CHECKING or
            // DOWNLOADING.
            if (!sidebarShouldHide()) {
                SidebarAnimationUtil.applySidebarLogic(positionOffset, position, adapter, adapter.getCount());
            } else {
                adapter.hideSidebars();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * A separate subscriber registered in onStart. Each handler sets loadMessagesState and then
     * calls postMessageState, so the first page always shows the latest stage.
     */
    private class BusListener {
        @Subscribe
        public void onGetAuthorizationOk(GetAuthTokenOk event) {
            tryToRequestNewBites(false, forcePollUpdate);
        }

        @Subscribe
        public void onRegisterUserDeviceFail(RegisterUserDeviceFail event) {
            // A NETWORK error kind maps to ERROR_NO_NETWORK, and every other kind maps to
            // ERROR_GENERAL.
            if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
                loadMessagesState = LoadMessagesState.ERROR_NO_NETWORK;
            } else {
                loadMessagesState = LoadMessagesState.ERROR_GENERAL;
            }

            postMessageState();
        }

        @Subscribe
        public void onGetAuthorizationFail(GetAuthTokenFail event) {
            if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
                loadMessagesState = LoadMessagesState.ERROR_NO_NETWORK;
            } else {
                loadMessagesState = LoadMessagesState.ERROR_GENERAL;
            }

            postMessageState();
        }

        @Subscribe
        public void onPollListLoadOk(LoadPollItemsEventOk event) {
            // A successful poll means the list has arrived but its batches are still being
            // fetched, so the state is DOWNLOADING and pollOld is reset.
            loadMessagesState = LoadMessagesState.DOWNLOADING;
            pollOld = false;
            postMessageState();
        }

        @Subscribe
        public void onPollListLoadFail(final LoadPollItemsEventFail event) {
            // Only a non-retry failure reloads the stored bites, so repeated retries do not
            // rebuild the list each time.
            if (!event.isRetry) {
                showPreviouslyDownloadedBites();
            }

            if (event.isNetworkFailure) {
                loadMessagesState = LoadMessagesState.ERROR_NO_NETWORK;
                // After 5000 ms, the poll is resent from the last successful poll date with the
                // third argument true and the current pollOld. Pending resends are removed in
                // onStop.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBus.post(new LoadPollItemsEvent(false, GeneralPrefs.getLastPollRequestOkDate(SpotlerApplication.getAppContext()), true, pollOld));
                    }
                }, 5000);
            } else {
                loadMessagesState = LoadMessagesState.ERROR_GENERAL;
            }


            postMessageState();
        }

        @Subscribe
        public void onLoadNextBitesBatchOk(LoadNextMessagesBatchEventOk event) {
            // Only a batch whose nextStartFrom is at most BATCH_SIZE switches to JUST_LOADED and
            // reloads the list; later batches only refresh the new-bite count.
            if (event.nextStartFrom <= MessageServiceProvider.BATCH_SIZE) {
                loadMessagesState = LoadMessagesState.JUST_LOADED;
                showPreviouslyDownloadedBites();

                postMessageState();
            }
            newMessagesAmount = MessageDBUtils.getInboxNewBitesCount(SpotlerApplication.getAppContext());

        }

        @Subscribe
        public void onLoadNextBitesBatchFail(final LoadNextSMessagesBatchEventFail event) {
            if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
                loadMessagesState = LoadMessagesState.ERROR_NO_NETWORK;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reuses the original request object. The check below still sees the flag
                        // false on the first failure, because this runnable runs 5000 ms later.
                        event.request.isRetryBatchLoad = true;
                        mBus.post(event.request);
                    }
                }, 5000);
            } else {
                loadMessagesState = LoadMessagesState.ERROR_GENERAL;
            }

            // Only a request that has not yet been resent reloads the stored bites on failure.
            if (!event.request.isRetryBatchLoad) {
                showPreviouslyDownloadedBites();
            }

            postMessageState();
        }

        @Subscribe
        public void onLoadAllBatchesFinished(LoadAllBatchesFinished event) {
            // The list is reloaded and the new-bite count is refreshed before postMessageState, so
            // the first page and the sidebars reflect the completed download.
            showPreviouslyDownloadedBites();
            loadMessagesState = LoadMessagesState.JUST_LOADED;
            newMessagesAmount = MessageDBUtils.getInboxNewBitesCount(SpotlerApplication.getAppContext());
            postMessageState();
        }
    }
}
