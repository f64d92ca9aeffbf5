/*
 * Fragment that shows one brand's messages in a ViewPager and lets the user follow or unfollow the
 * brand, pick which of its interests to see, share or favorite the current message, and join a
 * test group. It works with the rest of the app only through the Otto bus: it posts requests such
 * as LoadMessageIdsForBrand or SubscribeBrand and reacts to the matching Ok and Fail events. Most
 * of those events reach an anonymous listener object, registered beside the fragment from onStart
 * to onStop. Followed state lives in brandInfo, in brandWrapped and in the brand database, and
 * onResume makes both in-memory copies match the database. The interest selection is shared
 * through SpotlerApplication's temporary interest list, which onCreate clears, onResume seeds and
 * onActivityResult reads back.
 */
package com.alradex.spotler.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.adapter.FastBrandAdapter;
import com.alradex.spotler.adapter.GenericFastMessagesAdapter;
import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.api.model.BrandWrapped;
import com.alradex.spotler.api.model.Interest;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.event.ActiveMessage;
import com.alradex.spotler.event.ChangeFavoriteStatusEventNew;
import com.alradex.spotler.event.brand.BrandSubscribeTestgroup;
import com.alradex.spotler.event.brand.BrandSubscribeTestgroupFail;
import com.alradex.spotler.event.brand.BrandSubscribeTestgroupOk;
import com.alradex.spotler.event.brand.FollowBrandFail;
import com.alradex.spotler.event.brand.FollowBrandOk;
import com.alradex.spotler.event.brand.ForceFollowedState;
import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.event.brand.UnFollowBrandFail;
import com.alradex.spotler.event.brand.UnfollowBrandOk;
import com.alradex.spotler.event.brand.UnsubscribeBrand;
import com.alradex.spotler.event.brand.UpdateBrandInterests;
import com.alradex.spotler.event.brand.UpdateBrandInterestsFail;
import com.alradex.spotler.event.brand.UpdateBrandInterestsOk;
import com.alradex.spotler.event.message.LoadMessageIdsForBrand;
import com.alradex.spotler.event.message.LoadMessageIdsForBrandFail;
import com.alradex.spotler.event.message.LoadMessageIdsForBrandOk;
import com.alradex.spotler.event.message.LoadMessagesForIds;
import com.alradex.spotler.event.message.LoadMessagesForIdsFail;
import com.alradex.spotler.event.message.LoadMessagesForIdsOk;
import com.alradex.spotler.event.message.MessageShare;
import com.alradex.spotler.event.message.MessageShareFail;
import com.alradex.spotler.event.message.MessageShareOk;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.BrandInfo;
import com.alradex.spotler.ui.activity.AddBrandActivity;
import com.alradex.spotler.ui.activity.BrandInterestsActivity;
import com.alradex.spotler.ui.activity.BrandsListActivity;
import com.alradex.spotler.ui.activity.MessageMenuController;
import com.alradex.spotler.ui.activity.ShareHelper;
import com.alradex.spotler.ui.customview.notification.SimilarTopNotification;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.alradex.spotler.util.BiteFilter;
import com.alradex.spotler.util.BrandHelper;
import com.alradex.spotler.util.MenuUtil;
import com.alradex.spotler.util.MessageUtil;
import com.alradex.spotler.util.SidebarAnimationUtil;
import com.alradex.spotler.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class BrandDetailsFragment extends ViewPagerFragment implements MessageUtil.BrandStartPageListener, MessageUtil.MoveToStartListener{

    /**
     * Request code for BrandInterestsActivity, started in onInterestsClick; only results carrying
     * this code are handled in onActivityResult.
     */
    public static final int REQ_CODE_BRAND_SETTINGS = 111;

    /**
     * Runs the delayed notification hiding, the first page selection and the delayed start of the
     * interests screen; onStop removes everything still queued on it.
     */
    private final Handler handler = new Handler();
    private MessageMenuController messageMenuController;
    private BrandWrapped brandWrapped;

    private Object brandDetailsBusEventListener;
    private ProgressDialog progressShareBite;
    private SimpleTopNotification notifShowBrandAdded;
    private SimpleTopNotification notifShowBrandUnfollowed;
    private SimilarTopNotification notifSimilar;

    protected ViewPager viewPager;
    protected BrandInfo brandInfo;
    protected ViewGroup rootView;
    protected FastBrandAdapter messagesForBrandAdapter;

    /**
     * Unfiltered messages from the last successful load, kept so a new interest selection can be
     * applied again without reloading.
     */
    private List<Bite> allMessagesList = new ArrayList<>();

    /**
     * Set only when the message menu is inflated, so it stays null until then and enableFollowMenu
     * skips it.
     */
    @Nullable
    private MenuItem itemFollow;
    boolean isFromSearch;
    @Inject
    Bus mBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        // Clears any selection left by another brand, so that updateBrandCategories in onResume
        // seeds it from this brand's followed interests.
        SpotlerApplication.getInstance().setTmpBrandInterestsIds(null);

        brandWrapped = BrandHelper.getBrandWrapped(getArguments());
        String brandId = brandWrapped.brand.uuid;
        String brandName = brandWrapped.brand.name;
        isFromSearch = getArguments().getBoolean("from_search");

        // Followed state is read from the database rather than from the arguments, so it reflects
        // the latest follow or unfollow.
        boolean isBrandFollowed = BrandDBUtils.isBrandFollowed(SpotlerApplication.getAppContext(), brandId);
        brandInfo= new BrandInfo(-1, brandId, brandName,"", isBrandFollowed);


        brandDetailsBusEventListener = new Object()  {
            @Subscribe
            public void onLoadMessagesIdsOk (LoadMessageIdsForBrandOk event) {
                List<String> localMessageList = new ArrayList<>();
                // The local list is empty, so removeAll drops nothing and every id from the event
                // is requested.
                List<String> onlyNewMessages = new ArrayList<>(event.getMsgIdList());
                onlyNewMessages.removeAll(localMessageList);
                mBus.post(new LoadMessagesForIds(onlyNewMessages, localMessageList));
            }

            @Subscribe
            public void onLoadMessagesIdsFail (LoadMessageIdsForBrandFail event) {
                SimpleTopNotification notification = Util.getSmthWentWrongNotification(getActivity(), handler);
                rootView.addView(notification);
                notification.show();
            }

            @Subscribe
            public void onLoadMessagesForIdsOk (LoadMessagesForIdsOk event) {
                // Messages are filtered by the current interest selection before display, while
                // allMessagesList keeps the full list for later filtering.
                updateShowingMessages(event.getBiteList(), SpotlerApplication.getInstance().getTmpBrandInterests());
                allMessagesList = event.getBiteList();
                // Offset 0 at the current item refreshes the sidebar for the page now shown, as if
                // a scroll had just settled there.
                SidebarAnimationUtil.applySidebarLogic(0, viewPager.getCurrentItem(), messagesForBrandAdapter, messagesForBrandAdapter.getCount());
            }

            @Subscribe
            public void onLoadMessagesForIdsFail (LoadMessagesForIdsFail event) {
                SimpleTopNotification notification = Util.getSmthWentWrongNotification(getActivity(), handler);
                rootView.addView(notification);
                notification.show();
            }

            @Subscribe
            public void onActiveMessageChanged(ActiveMessage event){
                messageMenuController.setShareForEvent(event);
                // Makes onCreateOptionsMenu run again, so share, favorite and follow items match
                // the newly active message.
                getActivity().invalidateOptionsMenu();
            }

            @Subscribe
            public void onBiteShareUrlOk(MessageShareOk event) {
                // The progress dialog was shown in onOptionsItemSelected when the share request
                // was posted.
                ShareHelper.dismissDialogShareMessage(getActivity(), progressShareBite, event);
            }

            @Subscribe
            public void onBiteShareUrlFail(MessageShareFail event) {
                progressShareBite.dismiss();
                // A network failure shows a toast; any other kind shows the generic error
                // notification added on top of rootView.
                if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
                    Util.makeToast(getActivity(), getResources().getString(R.string.share_message_no_internet));
                }
                else {
                    SimpleTopNotification notification = Util.getSmthWentWrongNotification(getActivity(), handler);
                    rootView.addView(notification);
                    notification.show();
                }
            }

            @Subscribe
            public void onBrandFollowOk(FollowBrandOk event) {
                // Re-enables the follow item that onFollowBrandClick disabled while the request
                // was in flight.
                enableFollowMenu(true);
                if (notifShowBrandUnfollowed.isVisible()) {
                    notifShowBrandUnfollowed.hide(false);
                }
                brandInfo.setBrandFollowed(true);
                messagesForBrandAdapter.updateBrandInfo(brandInfo);
                brandWrapped.isFollowing = true;
                // The brand's followed interests become the shared selection, so a later visit to
                // the interests screen starts from them.
                SpotlerApplication.getInstance().setTmpBrandInterestsIds(brandWrapped.interestsFollowing);
                messagesForBrandAdapter.updateBrandInterests(brandWrapped);
                // If the shown list is shorter than the full list, because an interest filter was
                // applied, it is rebuilt from every loaded message with no selection passed.
                if (messagesForBrandAdapter.getBiteList().size() !=allMessagesList.size()) {
                    updateShowingMessages(allMessagesList, null);
                }

                Context ctx = SpotlerApplication.getAppContext();
                BrandDBUtils.insertOrUpdateBrandWrapped(ctx, brandWrapped);

                // After this flag is set, newInstance returns plain BrandDetailsFragment instead
                // of FirstLaunchBrandDetailsFragment.
                FirstLaunchPrefs.setBrandFromDetailsFollowed(getActivity(), true);
                if (!firstLaunchBrandFollowed()) {
                    String message = brandWrapped.brand.name + " " + getString(R.string.brand_is_added);
                    // The similar-brands notification is used only when the brand was opened from
                    // search and has a non-empty group id or at least one category; otherwise the
                    // simple added message is shown.
                    if (isFromSearch && (!TextUtils.isEmpty(brandWrapped.brand.groupId)
                            || (brandWrapped.brand.brandCategories != null && brandWrapped.brand.brandCategories.size() > 0))) {
                        notifSimilar.setTitleText(message);
                        notifSimilar.show();
                        notifSimilar.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), BrandsListActivity.class);
                                // With categories, the list screen is opened on the first
                                // category, with its name taken from the app's category map;
                                // without any, it opens with no extras.
                                if (brandWrapped.brand.brandCategories != null && brandWrapped.brand.brandCategories.size() > 0) {
                                    String categoryId = brandWrapped.brand.brandCategories.get(0);
                                    String categoryName = SpotlerApplication.getInstance().getBrandCategoriesAll().get(categoryId).name;
                                    i.putExtra("arg_category_id", categoryId);
                                    i.putExtra("arg_category_name", categoryName);

                                }
                                startActivity(i);
                            }
                        });
                        notifSimilar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the pending auto-hide so that hideNotifications does not
                                // act on a notification that is already closed.
                                handler.removeCallbacks(hideNotifications);
                                notifSimilar.hide();
                            }
                        });
                    } else {
                        notifShowBrandAdded.setSimpleMessage(message);
                        notifShowBrandAdded.show();
                        notifShowBrandAdded.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.removeCallbacks(hideNotifications);
                                notifShowBrandAdded.hide();
                            }
                        });
                    }
                    // Whichever notification was shown is closed after 4000 ms unless the user
                    // taps it first.
                    handler.postDelayed(hideNotifications, 4000);
                }

                getActivity().invalidateOptionsMenu();
            }

            @Subscribe
            public void onBrandUnFollowOk(UnfollowBrandOk event) {
                processBrandUnfollowed();
            }

            @Subscribe
            public void onBrandUnFollowFail(UnFollowBrandFail event) {
                if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
                    Util.makeToast(getActivity(), getString(R.string.brand_unable_to_follow_no_netw));
                } else {
                    // The error's own string is appended to the message so that the failure cause
                    // is visible in the toast.
                    Util.makeToast(getActivity(), getString(R.string.brand_unable_to_follow_error) + " " + event.getRetrofitError().toString());
                }
                // Refreshes the adapter from brandInfo, which was not changed by the failed
                // request.
                messagesForBrandAdapter.updateBrandInfo(brandInfo);
            }

            @Subscribe
            public void onUpdateBrandInterestsOk(UpdateBrandInterestsOk event) {
                // The selection sent in UpdateBrandInterests is now accepted, so it is copied in
                // and stored with the brand in the database.
                brandWrapped.interestsFollowing = new ArrayList<>(SpotlerApplication.getInstance().getTmpBrandInterests());
                BrandDBUtils.insertOrUpdateBrandWrapped(getActivity(), brandWrapped);
            }

            @Subscribe
            public void onUpdateBrandInterestsFail(UpdateBrandInterestsFail event) {
                // On failure, the selection and interestsFollowing (set in onActivityResult before
                // the request) revert to the ids of all the brand's interests, and the adapter and
                // the messages show it again.
                brandWrapped.interestsFollowing = Interest.getInterestsIds(brandWrapped.brand.interests);
                SpotlerApplication.getInstance().setTmpBrandInterestsIds(new ArrayList<>(brandWrapped.interestsFollowing));
                messagesForBrandAdapter.updateBrandInterests(brandWrapped);
                updateShowingMessages(allMessagesList, SpotlerApplication.getInstance().getTmpBrandInterests());
                if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
                    Util.makeToast(getActivity(), getString(R.string.brands_no_inet));
                }
                else {
                    SimpleTopNotification notification = Util.getSmthWentWrongNotification(getActivity(), handler);
                    rootView.addView(notification);
                    notification.show();
                }
            }

            @Subscribe
            public void onBrandSubscribeTestgroupOk(BrandSubscribeTestgroupOk event) {
                Util.makeToast(getActivity(), getString(R.string.testmsg_success));
            }

            @Subscribe
            public void onBrandSubscribeTestgroupFail(BrandSubscribeTestgroupFail event) {
                Util.makeToast(getActivity(), getString(R.string.testmsg_fail));
            }

        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the adapter so that the pager no longer refers to it after the fragment is
        // destroyed.
        viewPager.setAdapter(null);

        // Hands the destroyed fragment to the application's ref watcher.
        SpotlerApplication.getRefWatcher().watch(this);
    }


    /**
     * Clears followed state in memory and in the database, then updates the adapter and the menu.
     * It also drops the brand's logo and background images from the image loader's memory and disk
     * caches, so that a later load fetches them again.
     */
    protected void processBrandUnfollowed() {
        brandInfo.setBrandFollowed(false);
        brandWrapped.isFollowing = false;
        BrandDBUtils.updateBrandFollowing(SpotlerApplication.getAppContext(), brandWrapped.brand.uuid, false);
        messagesForBrandAdapter.updateBrandInfo(brandInfo);
        getActivity().invalidateOptionsMenu();

        String urlLogo = Util.generateLogoUrl(brandWrapped.brand.uuid);
        String urlBg = Util.generateBgUrl(brandWrapped.brand.uuid);
        MemoryCacheUtils.removeFromCache(urlLogo, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(urlLogo, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(urlBg, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(urlBg, ImageLoader.getInstance().getDiskCache());

        // The unfollowed notification only appears after the first launch is completed; it closes
        // only when tapped or when a queued hideNotifications runs.
        if (FirstLaunchPrefs.isFirstlaunchCompleted(getActivity())) {
            String unfollowedOkTitle = getString(R.string.brand_unfollow_ok_part1) + " " + brandInfo.getBrandName() + " " + getString(R.string.brand_unfollow_ok_part2);
            notifShowBrandUnfollowed.setSimpleMessage(unfollowedOkTitle);
            notifShowBrandUnfollowed.show();
            notifShowBrandUnfollowed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacks(hideNotifications);
                    notifShowBrandUnfollowed.hide();
                }
            });
        }
    }

    /**
     * Closes every notification that is still visible by firing its click listener, which also
     * removes this runnable from the handler and hides the view.
     */
    Runnable hideNotifications = new Runnable() {
        @Override
        public void run() {
            if (notifShowBrandAdded.getVisibility() == ViewGroup.VISIBLE) {
                notifShowBrandAdded.callOnClick();
            }
            if (notifSimilar.getVisibility() == ViewGroup.VISIBLE) {
                notifSimilar.callOnClick();
            }
            if (notifShowBrandUnfollowed.getVisibility() == ViewGroup.VISIBLE) {
                notifShowBrandUnfollowed.callOnClick();
            }
        }
    };

    /**
     * Chooses the class from the first-launch flag: FirstLaunchBrandDetailsFragment until a brand
     * has been followed from this screen, BrandDetailsFragment after that. Both get the brand
     * bundle plus the from_search flag read in onCreate.
     */
    public static BrandDetailsFragment newInstance(BrandWrapped brandWrapped, boolean isFromSearch) {
        Bundle args = BrandHelper.getBundle(brandWrapped);
        args.putBoolean("from_search", isFromSearch);

        BrandDetailsFragment brandDetailsFragment;
        if (FirstLaunchPrefs.isBrandFromDetailsFollowed(SpotlerApplication.getAppContext())) {
            brandDetailsFragment = new BrandDetailsFragment();
        }
        else {
            brandDetailsFragment = new FirstLaunchBrandDetailsFragment();
        }
        brandDetailsFragment.setArguments(args);
        return brandDetailsFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // onCreate must have run first, since brandInfo supplies the header title and the
        // adapter's brand data.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_brand_details, container, false);
        initBrandHeader(rootView);
        setMessageTitle(brandInfo.getBrandName());

        notifShowBrandAdded = (SimpleTopNotification) rootView.findViewById(R.id.layout_notification_brand_followed);
        notifShowBrandUnfollowed = (SimpleTopNotification) rootView.findViewById(R.id.layout_notification_brand_unfollowed);
        notifSimilar = (SimilarTopNotification) rootView.findViewById(R.id.layout_notification_similar);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_brand_bites);
        // Keeps up to three pages on each side of the current one alive, so nearby messages do not
        // rebuild while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.viewpager_page_margin));
        viewPager.setPageMarginDrawable(android.R.color.black);
        // The adapter starts empty; messages arrive through updateShowingMessages after the load
        // events. The fragment is passed three times, once for each of its listener roles.
        messagesForBrandAdapter = new FastBrandAdapter(getActivity(), new ArrayList<>(), brandInfo, this, this, this);


        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each page change resends the selected position to the adapter, sets the title
                // tap to jump back to page 0, and hides the header.
                messagesForBrandAdapter.forceSendUpdateForPosition(position);
                textMessageTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(0);
                    }
                });
                hideHeader();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Gives the sidebar animation the page and the fraction scrolled; for example,
                // halfway from page 2 to page 3 it gets position 2 and offset 0.5.
                SidebarAnimationUtil.applySidebarLogic(positionOffset, position, messagesForBrandAdapter,   messagesForBrandAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        viewPager.setOnPageChangeListener(listener);
        viewPager.setAdapter(messagesForBrandAdapter);

        messageMenuController = new MessageMenuController();
        messageMenuController.setMenuMode(MessageMenuController.Mode.BITES_FOR_BRAND);

        enableViewPagerBackNavigation(rootView, viewPager);

        // select the first page once the pager has been set up
        handler.post( new Runnable() {
            public void run() {
                // Runs after onCreateView returns, so the adapter and title view exist when page 0
                // is reported as selected.
                listener.onPageSelected(0);
            }
        });

        return rootView;
    }


    /* ***********************
    /* ***********************
    /*   Lifecycle
     ************************
     ***********************/

    @Override
    public void onStart () {
        super.onStart();
        // Both objects must be registered before loadBitesOnStart posts, or the result events
        // would find no subscriber.
        mBus.register(this);
        mBus.register(brandDetailsBusEventListener);
        loadBitesOnStart();
    }

    /**
     * Loads only when the internet is available and the adapter holds no messages, so returning to
     * an already filled screen does not reload it.
     */
    protected void loadBitesOnStart() {
        if (Util.isInternetAvailable(getActivity())
                && (messagesForBrandAdapter.getBiteList() == null || messagesForBrandAdapter.getBiteList().size() == 0)) {
            mBus.post(new LoadMessageIdsForBrand(brandInfo.getBrandId()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; the shared selection written by the interests screen is the
        // only input.
        if (requestCode == REQ_CODE_BRAND_SETTINGS) {
            List<String> selectedCat = SpotlerApplication.getInstance().getTmpBrandInterests();
            // Acts only on a non-empty selection that differs from the current one. For example,
            // followed [a, b] and selected [a] sets interestsFollowing to [a] and filters the
            // shown messages to [a].
            if (selectedCat != null && selectedCat.size() > 0 && !selectedCat.equals(brandWrapped.interestsFollowing)) {
                brandWrapped.interestsFollowing = new ArrayList<>(selectedCat);
                boolean isBrandFollowedInDB = BrandDBUtils.isBrandFollowed(SpotlerApplication.getAppContext(), brandInfo.getBrandId());
                // The server is told only for a brand followed in the database; an unfollowed
                // brand keeps the choice locally for when it is followed.
                if (isBrandFollowedInDB) {
                    mBus.post(new UpdateBrandInterests(brandInfo.getBrandId(), brandWrapped.interestsFollowing));
                }
                messagesForBrandAdapter.updateBrandInterests(selectedCat, brandWrapped.brand.interests);
                updateShowingMessages(allMessagesList, selectedCat);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sync with DB
        boolean isBrandFollowedInDB = BrandDBUtils.isBrandFollowed(SpotlerApplication.getAppContext(), brandInfo.getBrandId());
        // The DB row wins over the in-memory flags. On a mismatch, ForceFollowedState tells other
        // subscribers about the corrected state.
        brandWrapped.isFollowing = isBrandFollowedInDB;
        if (isBrandFollowedInDB != brandInfo.isBrandFollowed()) {
            brandInfo.setBrandFollowed(isBrandFollowedInDB);
            messagesForBrandAdapter.updateBrandInfo(brandInfo);
            mBus.post(new ForceFollowedState(brandInfo.isBrandFollowed()));
        }

        // Restarts the adapter that onStop stopped, so the two calls must stay paired across each
        // visible period.
        messagesForBrandAdapter.startAdapter();
        updateBrandInfoDetails(brandWrapped);
        updateBrandCategories();
    }

    protected void updateBrandCategories() {

        // Seeds the shared selection only when it is still null, normally right after onCreate, so
        // a selection made on the interests screen is not overwritten on later resumes.
        if (SpotlerApplication.getInstance().getTmpBrandInterests()== null) {
            if (brandWrapped.interestsFollowing != null) {
                SpotlerApplication.getInstance().setTmpBrandInterestsIds(brandWrapped.interestsFollowing);
            }
            messagesForBrandAdapter.updateBrandInterests(brandWrapped);
        }
    }

    private void updateBrandInfoDetails(BrandWrapped brandWrappedLocal) {
        brandInfo.setBrandDescription(brandWrappedLocal.brand.description);
        brandInfo.setBrandName(brandWrappedLocal.brand.name);
        messagesForBrandAdapter.updateBrandInfo(brandInfo);
    }

    @Override
    public void onStop(){
        super.onStop();
        mBus.unregister(this);
        mBus.unregister(brandDetailsBusEventListener);
        // Passing null removes every queued runnable and message, including hideNotifications and
        // the delayed start of the interests screen.
        handler.removeCallbacksAndMessages(null);


        // Notifications are hidden here because their auto-hide was just cancelled.
        if (notifShowBrandAdded.isVisible()) {
            notifShowBrandAdded.hide(false);
        }
        if (notifSimilar.isVisible()) {
            notifSimilar.hide(false);
        }
        if (notifShowBrandUnfollowed.isVisible()) {
            notifShowBrandUnfollowed.hide(false);
        }
        messagesForBrandAdapter.stopAdapter();
        // Closes a share progress dialog whose result event can no longer arrive once the listener
        // is unregistered.
        ShareHelper.forceDismissProgressDialog(progressShareBite);
    }

    /* ***********************
    /* ***********************
    /*   End:  Lifecycle
     ************************
     ***********************/


    /* ***********************
    /* ***********************
    /*   Content
     ************************
     ***********************/

    protected void updateShowingMessages(List<Bite> biteList, List<String> selectedCat) {

        // The count shown in brandInfo is the filtered size; sorting then uses Bite's natural
        // order and does not change that count.
        List<Bite> filtered = BiteFilter.applyFilter(biteList, selectedCat);
        brandInfo.setBitesAmount(filtered.size());
        Collections.sort(filtered);

        messagesForBrandAdapter.updateBrandInfo(brandInfo);
        messagesForBrandAdapter.setBrandAndMessagesLoaded(true);
        messagesForBrandAdapter.setBiteList(filtered);
        messagesForBrandAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false here, so onBrandFollowOk always shows the added notification; being protected,
     * it can be overridden.
     */
    protected boolean firstLaunchBrandFollowed() {
        return false;
    }

    private void enableFollowMenu(boolean enabled) {
        if (itemFollow!=null) {
            itemFollow.setEnabled(enabled);
        }
    }

    /**
     * Declared on the fragment itself, so it is delivered through mBus.register(this) rather than
     * through the listener object.
     */
    @Subscribe
    public void onBrandFollowFail(FollowBrandFail event) {
        enableFollowMenu(true);
        if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
            Util.makeToast(getActivity(), getString(R.string.brand_unable_to_follow_no_netw));
        }
        else {
            SimpleTopNotification notification = Util.getSmthWentWrongNotification(getActivity(), handler);
            rootView.addView(notification);
            notification.show();
        }
        messagesForBrandAdapter.updateBrandInfo(brandInfo);
    }


    /* ***********************
    /* ***********************
    /*   MENU
     ************************
     ***********************/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for any item not handled here, so that other handlers can process it.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_add_brand:
                Intent i = new Intent(getActivity(), AddBrandActivity.class);
                startActivity(i);
                break;
            case R.id.action_message_share:
                ActiveMessage activeMessage = messageMenuController.getActiveMessage();
                // The dialog is dismissed by onBiteShareUrlOk or onBiteShareUrlFail, or forcibly
                // in onStop.
                progressShareBite = ShareHelper.showShareProgressDialog(getActivity());
                mBus.post(new MessageShare(activeMessage.getBiteId(), activeMessage.getBrandName(), activeMessage.getMessageTitle()));
                break;

            case R.id.action_message_favorite:
                activeMessage = messageMenuController.getActiveMessage();
                // The active message's flag is toggled first; the change event is posted only when
                // the adapter still holds that bite, with it marked as no longer new.
                activeMessage.setFavorite(!activeMessage.isFavorite());
                Bite bite = messagesForBrandAdapter.getBiteById(activeMessage.getBiteId());
                if (bite != null) {
                    BiteWrapped biteWrapped = new BiteWrapped(bite);
                    biteWrapped.isFavorite = activeMessage.isFavorite();
                    biteWrapped.isNew = false;
                    mBus.post(new ChangeFavoriteStatusEventNew(activeMessage.getBiteId(), activeMessage.isFavorite(), biteWrapped));
                    MenuUtil.processFavoritePress(item, messageMenuController.getActiveMessage());
                }
                break;

            case R.id.action_message_followbrand:
                onFollowBrandClick();
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is rebuilt from scratch each time; when the controller says not to show share
        // or follow, it stays empty.
        menu.clear();
        if (messageMenuController.showShareOrFollowNow()) {
            inflater.inflate(R.menu.menu_message, menu);
            itemFollow = menu.findItem(R.id.action_message_followbrand);
            MenuItem itemFavorite = menu.findItem(R.id.action_message_favorite);
            MenuItem itemShare = menu.findItem(R.id.action_message_share);

            // A followed brand shows favorite and share and hides follow; an unfollowed brand
            // shows only follow.
            if (brandInfo.isBrandFollowed()) {
                MenuUtil.updateFavoriteItem(itemFavorite, messageMenuController.getActiveMessage().isFavorite());
                itemShare.setVisible(true);
                if (itemFollow != null) {
                    itemFollow.setVisible(false);
                }
            } else {
                itemFavorite.setVisible(false);
                itemShare.setVisible(false);
                if (itemFollow != null) {
                    itemFollow.setVisible(true);
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onInterestsClick() {
        if (brandWrapped != null) {
            Bundle args = new Bundle();
            args.putString("brand_id", brandInfo.getBrandId());
            args.putString("brand_name", brandInfo.getBrandName());
            args.putString("key_intersts_all", Interest.toLocalJson(brandWrapped.brand.interests));
            // The screen is opened with the followed interests for a followed brand; otherwise
            // with the pending selection when it is non-empty, or else with every interest of the
            // brand.
            if (brandInfo.isBrandFollowed()) {
                args.putStringArrayList("key_interests_followed", brandWrapped.interestsFollowing);
            }
            else {
                if (SpotlerApplication.getInstance().getTmpBrandInterests() != null && SpotlerApplication.getInstance().getTmpBrandInterests().size() != 0)  {
                    args.putStringArrayList("key_interests_followed", SpotlerApplication.getInstance().getTmpBrandInterests());
                }
                else {
                    args.putStringArrayList("key_interests_followed", Interest.getInterestsIds(brandWrapped.brand.interests));
                }
            }

            final Intent i = new Intent(getActivity(), BrandInterestsActivity.class);
            i.putExtras(args);
            // Started 50 ms later through the handler, so a stop before then cancels the launch.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(i, REQ_CODE_BRAND_SETTINGS);
                }
            }, 50);
        }
    }

    @Override
    public void subscribeTestgroup() {
        // Only a followed brand offers the test-group dialog; otherwise nothing happens.
        if (brandWrapped != null && brandWrapped.isFollowing) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_testbrand, null);
            alertDialogBuilder.setView(promptView);
            alertDialogBuilder.setTitle(R.string.testmsg_dialog_title);
            TextView textDialog = (TextView) promptView.findViewById(R.id.text_testbrand_main);
            String text = getString(R.string.testmsg_dialog_text_part1) + " " + brandWrapped.brand.name + getString(R.string.testmsg_dialog_text_part2);
            textDialog.setText(text);
            final EditText editText = (EditText) promptView.findViewById(R.id.edit_testbrand_code);

            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton(R.string.testmsg_dialog_button_enter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // An empty code shows a toast and sends nothing; otherwise the code
                            // and brand uuid are posted, and the result arrives as a toast from
                            // the listener.
                            if (!TextUtils.isEmpty(editText.getText())) {
                                mBus.post(new BrandSubscribeTestgroup(editText.getText().toString(), brandWrapped.brand.uuid));
                            } else {
                                Util.makeToast(getActivity(), getString(R.string.testmsg_empty_msg));
                            }
                        }
                    })
                    .setNegativeButton(R.string.testmsg_dialog_button_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            AlertDialog alert = alertDialogBuilder.create();
            // show it
            alert.show();

        }
    }

    @Override
    public void onFollowBrandClick() {
        // The follow item stays disabled until FollowBrandOk or FollowBrandFail re-enables it,
        // which blocks repeated requests.
        enableFollowMenu(false);
        String userId = GeneralPrefs.getUserId(SpotlerApplication.getAppContext());
        mBus.post(new SubscribeBrand(userId, brandInfo.getBrandId(), -100));
    }

    @Override
    public void onUnfollowBrandClick() {
        String userId = GeneralPrefs.getUserId(getActivity());
        mBus.post(new UnsubscribeBrand(userId, brandInfo.getBrandId(), -1));
    }

    @Override
    public void moveToStartRequested(boolean forceReload) {
        // forceReload is not used; it always returns to the first page.
        viewPager.setCurrentItem(0);
    }

    @Override
    public GenericFastMessagesAdapter getAdapter() {
        return messagesForBrandAdapter;
    }

}
