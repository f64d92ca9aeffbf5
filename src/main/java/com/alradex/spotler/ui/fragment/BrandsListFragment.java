package com.alradex.spotler.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.adapter.AbstractSearchResultAdapter;
import com.alradex.spotler.adapter.AddBrandAdapter;
import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.api.model.BrandWrapped;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.event.RetrofitFailEvent;
import com.alradex.spotler.event.brand.FollowBrandFail;
import com.alradex.spotler.event.brand.FollowBrandOk;
import com.alradex.spotler.event.brand.LoadBrandsPopular;
import com.alradex.spotler.event.brand.LoadBrandsPopularFail;
import com.alradex.spotler.event.brand.LoadBrandsPopularOk;
import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.event.brand.UnFollowBrandFail;
import com.alradex.spotler.event.brand.UnfollowBrandOk;
import com.alradex.spotler.event.brand.UnsubscribeBrand;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.util.Util;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * A list of brands: the followed ones ("My brands", from the local DB) or the popular brands of a
 * category (LoadBrandsPopular; a null category means all). A tap opens the brand page in the same
 * container, a long press follows or unfollows the brand.
 */
public class BrandsListFragment extends Fragment implements AbstractSearchResultAdapter.ItemPressListener {

    private static final String ARG_MY_BRANDS = "my_brands";
    private static final String ARG_CATEGORY_ID = "category_id";

    @Inject
    Bus mBus;

    private boolean mIsMyBrands;
    private String mCategoryId;
    /**
     * The brands shown; null until the category's brands have come.
     */
    private List<Brand> mBrandList;

    private ListView mListView;
    private AddBrandAdapter mAdapter;

    /**
     * The followed brands.
     */
    public static BrandsListFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean(ARG_MY_BRANDS, true);
        BrandsListFragment fragment = new BrandsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The popular brands of a category.
     */
    public static BrandsListFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_ID, categoryId);
        BrandsListFragment fragment = new BrandsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        mIsMyBrands = getArguments().getBoolean(ARG_MY_BRANDS);
        mCategoryId = getArguments().getString(ARG_CATEGORY_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brands_list, container, false);
        mListView = (ListView) rootView.findViewById(R.id.list_brands);
        mAdapter = new AddBrandAdapter(getActivity(), new ArrayList<Brand>(), this, true);
        mListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mBus.register(this);

        // Read again on every start: a brand page opened from here may have changed what is
        // followed.
        if (mIsMyBrands) {
            List<Brand> brands = new ArrayList<>();
            for (BrandWrapped brandWrapped : BrandDBUtils.loadMyBrands(SpotlerApplication.getAppContext())) {
                brands.add(brandWrapped.brand);
            }
            showBrands(brands);
        } else if (mBrandList != null) {
            showBrands(mBrandList);
        } else {
            mBus.post(new LoadBrandsPopular(mCategoryId, null));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(this);
    }

    private void showBrands(List<Brand> brands) {
        mBrandList = brands;
        mAdapter.setBrandList(brands, BrandDBUtils.loadFollowingBrandsIds(SpotlerApplication.getAppContext(), true));
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onBrandsLoadOk(LoadBrandsPopularOk event) {
        if (!mIsMyBrands && TextUtils.equals(mCategoryId, event.getCategoryId())) {
            showBrands(event.getBrandList());
        }
    }

    @Subscribe
    public void onBrandsLoadFail(LoadBrandsPopularFail event) {
        showError(event, R.string.brands_no_inet);
    }

    @Override
    public void onListItemShortPress(int position) {
        Brand brand = mAdapter.getBrandByPosition(position);
        // A followed brand comes from the local DB, with its chosen interests.
        BrandWrapped brandWrapped = BrandDBUtils.loadBrand(SpotlerApplication.getAppContext(), brand.uuid, true);
        if (brandWrapped == null) {
            brandWrapped = new BrandWrapped(brand);
        }
        // getId() is the container this list was put in, in whichever activity.
        ActivityHelper.navigateTo(getActivity(), BrandDetailsFragment.newInstance(brandWrapped, false), getId());
    }

    @Override
    public void onListItemLongPress(int position) {
        Pair<String, Boolean> pair = mAdapter.getBrandIdFollowed(position);
        String userId = GeneralPrefs.getUserId(getActivity());
        // The position comes back in the result event.
        if (!pair.second) {
            mBus.post(new SubscribeBrand(userId, pair.first, position));
        } else {
            mBus.post(new UnsubscribeBrand(userId, pair.first, position));
        }
    }

    @Subscribe
    public void onBrandFollowOk(FollowBrandOk event) {
        updateItemFollowState(event.getListItemId());
    }

    @Subscribe
    public void onBrandUnfollowOk(UnfollowBrandOk event) {
        updateItemFollowState(event.getListItemId());
    }

    /**
     * Negative ids are follows from elsewhere (a brand page, a message menu).
     */
    private void updateItemFollowState(int listItemId) {
        if (listItemId > -1) {
            // Toggles the row and stores the brand's follow state.
            mAdapter.setItemChecked(listItemId);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onBrandFollowFail(FollowBrandFail event) {
        showError(event, R.string.brand_unable_to_follow_no_netw);
        // The pressed row's ring is drawn again from the unchanged follow state.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onBrandUnfollowFail(UnFollowBrandFail event) {
        showError(event, R.string.brand_unable_to_unfollow_no_netw);
        mAdapter.notifyDataSetChanged();
    }

    private void showError(RetrofitFailEvent event, int noNetworkText) {
        boolean isNetwork = event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK;
        Util.makeToast(getActivity(), getString(isNetwork ? noNetworkText : R.string.brands_smth_went_wrong));
    }
}
