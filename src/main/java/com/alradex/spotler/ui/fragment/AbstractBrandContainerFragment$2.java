package com.alradex.spotler.ui.fragment;

import android.view.ViewGroup;

import com.alradex.spotler.R;
import com.alradex.spotler.event.brand.CheckFollowedAmount;
import com.alradex.spotler.event.brand.FollowBrandFail;
import com.alradex.spotler.event.brand.FollowBrandOk;
import com.alradex.spotler.event.brand.UnFollowBrandFail;
import com.alradex.spotler.event.brand.UnfollowBrandOk;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.alradex.spotler.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.squareup.otto.Subscribe;

import retrofit.RetrofitError;

class AbstractBrandContainerFragment$2 {
    final AbstractBrandContainerFragment fragment;
    final ViewGroup rootView;
    
   AbstractBrandContainerFragment$2(AbstractBrandContainerFragment abstractbrandcontainerfragment, ViewGroup viewgroup) {
    	fragment = abstractbrandcontainerfragment;
    	rootView = viewgroup;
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
