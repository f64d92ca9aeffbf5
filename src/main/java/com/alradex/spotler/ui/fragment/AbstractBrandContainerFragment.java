package com.alradex.spotler.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.adapter.AbstractSearchResultAdapter;
import com.alradex.spotler.adapter.AddBrandAdapter;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.event.RetrofitFailEvent;
import com.alradex.spotler.event.brand.CheckFollowedAmount;
import com.alradex.spotler.event.brand.FollowBrandFail;
import com.alradex.spotler.event.brand.FollowBrandOk;
import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.event.brand.UnFollowBrandFail;
import com.alradex.spotler.event.brand.UnfollowBrandOk;
import com.alradex.spotler.event.brand.UnsubscribeBrand;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.alradex.spotler.util.BrandHelper;
import com.alradex.spotler.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Base of the screens that show brands in a list, with an error layout and a retry button. Follow
 * and unfollow results are handled by FollowEventListener, because Otto only finds the
 * subscribers declared in the registered object's own class; the subclass's own subscribers are
 * found by registering this fragment.
 */
public abstract class AbstractBrandContainerFragment extends Fragment implements AbstractSearchResultAdapter.ItemPressListener {

    @Inject
    Bus mBus;

    final Handler handler = new Handler();
    private Object followEventListener;

    protected ListView listView;
    protected AddBrandAdapter addBrandAdapter;
    protected View layoutBrandsContentList;
    protected View unableToLoadBrandsLayout;
    private TextView textUnableToLoadBrands;
    /**
     * Uuids of the followed brands. The adapters keep this list and toggle its entries.
     */
    protected List<String> followingBrandsUuidList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_brand_container, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_brands);
        layoutBrandsContentList = rootView.findViewById(R.id.layout_id_brands_content_list);
        unableToLoadBrandsLayout = rootView.findViewById(R.id.layout_id_unable_to_load_brands);
        textUnableToLoadBrands = (TextView) rootView.findViewById(R.id.text_unable_to_load_brands);
        rootView.findViewById(R.id.button_retry_load_brands).setOnClickListener(new RetryClickListener(this));

        followingBrandsUuidList = BrandDBUtils.loadFollowingBrandsIds(getActivity(), true);
        initBrandsContainer(rootView);

        followEventListener = new FollowEventListener(this, rootView);
        mBus.register(this);
        return rootView;
    }

    /**
     * The follow results carry the pressed row's position: registered while started, so they
     * reach only a screen that shows them, not one stopped below another list.
     */
    @Override
    public void onStart() {
        super.onStart();
        mBus.register(followEventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(followEventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBus.unregister(this);
    }

    /**
     * Sets up the list and its adapter; called from onCreateView once the views are found.
     */
    public abstract void initBrandsContainer(View rootView);

    public void hideErrorMessage() {
        unableToLoadBrandsLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the list with the error layout: a network error asks for a connection, any other
     * error says something went wrong.
     */
    public void showErrorMessage(RetrofitFailEvent event) {
        if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
            textUnableToLoadBrands.setText(R.string.brands_no_inet);
        } else {
            textUnableToLoadBrands.setText(R.string.brands_smth_went_wrong);
        }
        layoutBrandsContentList.setVisibility(View.GONE);
        unableToLoadBrandsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the error; subclasses repeat their last request.
     */
    protected void retryToLoadData() {
        hideErrorMessage();
    }

    protected AbstractSearchResultAdapter getAdapter() {
        return addBrandAdapter;
    }

    /**
     * The arguments of the brand page for the brand at this position.
     */
    public abstract Bundle generateBrandBundle(int position, boolean isFromSearch);

    /**
     * Shows the brand page on the back stack of the hosting activity's container.
     */
    protected void goToBrandDetailsActivity(int position, boolean isFromSearch) {
        Bundle bundle = generateBrandBundle(position, isFromSearch);
        BrandDetailsFragment fragment = BrandDetailsFragment.newInstance(BrandHelper.getBrandWrapped(bundle), isFromSearch);
        ActivityHelper.navigateTo(getActivity(), fragment, ActivityHelper.getContainerForActivity(getActivity()));
    }

    /**
     * Follows an unfollowed brand and unfollows a followed one; the position comes back in the
     * result event.
     */
    @Override
    public void onListItemLongPress(int position) {
        Pair<String, Boolean> pair = getAdapter().getBrandIdFollowed(position);
        String userId = GeneralPrefs.getUserId(getActivity());
        if (!pair.second) {
            mBus.post(new SubscribeBrand(userId, pair.first, position));
        } else {
            mBus.post(new UnsubscribeBrand(userId, pair.first, position));
        }
    }

    /**
     * Click listener that forwards to the fragment's retry. It keeps a strong reference to the
     * fragment.
     */
    static class RetryClickListener implements View.OnClickListener {
        final AbstractBrandContainerFragment fragment;

        RetryClickListener(AbstractBrandContainerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.retryToLoadData();
        }
    }

    static class FollowEventListener {
        final AbstractBrandContainerFragment fragment;
        final ViewGroup rootView;

        FollowEventListener(AbstractBrandContainerFragment fragment, ViewGroup rootView) {
            this.fragment = fragment;
            this.rootView = rootView;
        }

        @Subscribe
        public void onBrandSubscribeOk(FollowBrandOk event) {
            updateItemFollowState(event.getListItemId());
            // After a successful follow, asks subscribers to recount the followed brands.
            fragment.mBus.post(new CheckFollowedAmount());
        }

        @Subscribe
        public void onBrandUnsubscribeOk(UnfollowBrandOk event) {

            updateItemFollowState(event.getListItemId());

            // Remove brand logo from disk/memory cache
            String logoUrl = Util.generateLogoUrl(event.getBrandId());
            // Drops the unfollowed brand's logo from both the memory and disk caches, so a later load
            // fetches it again.
            MemoryCacheUtils.removeFromCache(logoUrl, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(logoUrl, ImageLoader.getInstance().getDiskCache());

            fragment.mBus.post(new CheckFollowedAmount());

        }

        private void updateItemFollowState(int listItemId) {
            // A negative id such as -1 means the event is not tied to a list row. Only ids of 0 or
            // more touch the adapter.
            if (listItemId > -1) {
                // sync with adapter
                fragment.getAdapter().setItemChecked(listItemId);
                fragment.getAdapter().notifyDataSetChanged();
            }
        }


        @Subscribe
        public void onBrandSubscribeFail(FollowBrandFail event) {
            // Network errors get a short toast. Any other error kind gets a "something went wrong"
            // notification at the top of the view.
            if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
                Util.makeToast(fragment.getActivity(), fragment.getString(R.string.brand_unable_to_follow_no_netw));
            } else {
                SimpleTopNotification notification = Util.getSmthWentWrongNotification(fragment.getActivity(), fragment.handler);
                // A new notification view is added to rootView for each failure event.
                rootView.addView(notification);
                notification.show();
            }
            // Refreshes on failure too, so rows redraw from the adapter's current state.
            fragment.getAdapter().notifyDataSetChanged();
        }

        @Subscribe
        public void onBrandUnsubscribeFail(UnFollowBrandFail event) {
            if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
                Util.makeToast(fragment.getActivity(), fragment.getString(R.string.brand_unable_to_unfollow_no_netw));
            } else {
                SimpleTopNotification notification = Util.getSmthWentWrongNotification(fragment.getActivity(), fragment.handler);
                rootView.addView(notification);
                notification.show();
            }
            fragment.getAdapter().notifyDataSetChanged();
        }
    }
}
