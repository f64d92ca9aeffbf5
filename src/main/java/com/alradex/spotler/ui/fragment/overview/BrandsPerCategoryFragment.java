/*
 * Shows brand categories as horizontal rows of brand tiles, either popular brands or the brands of
 * one city, and keeps each tile's follow state in step with follow results. Loading runs over the
 * bus. retryToLoadData posts a category request, each returned category gets a row and its own
 * brand request, and each brand list fills the row whose adapter is stored under that category id.
 * A long press posts a follow or unfollow request, and its result updates the local database,
 * every row and the logo caches. All bus results are handled by an inner listener registered next
 * to the fragment from onStart to onStop.
 */
package com.alradex.spotler.ui.fragment.overview;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.adapter.listener.BrandPressListener;
import com.alradex.spotler.adapter.overview.BrandRecyclerViewAdapter;
import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.api.model.BrandWrapped;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.event.RetrofitFailEvent;
import com.alradex.spotler.event.brand.CheckFollowedAmount;
import com.alradex.spotler.event.brand.FollowBrandFail;
import com.alradex.spotler.event.brand.FollowBrandOk;
import com.alradex.spotler.event.brand.LoadBrandsForLocation;
import com.alradex.spotler.event.brand.LoadBrandsForLocationFail;
import com.alradex.spotler.event.brand.LoadBrandsForLocationOk;
import com.alradex.spotler.event.brand.LoadBrandsPopular;
import com.alradex.spotler.event.brand.LoadBrandsPopularFail;
import com.alradex.spotler.event.brand.LoadBrandsPopularOk;
import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.event.brand.UnFollowBrandFail;
import com.alradex.spotler.event.brand.UnfollowBrandOk;
import com.alradex.spotler.event.brand.UnsubscribeBrand;
import com.alradex.spotler.event.brand.options.LoadBrandCategories;
import com.alradex.spotler.event.brand.options.LoadBrandCategoriesFail;
import com.alradex.spotler.event.brand.options.LoadBrandCategoriesOk;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.alradex.spotler.ui.fragment.BrandDetailsFragment;
import com.alradex.spotler.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Popular brands (or the brands of a city) as one row of tiles per brand category. A tap opens the
 * brand page, a long press follows or unfollows the brand.
 */
public class BrandsPerCategoryFragment extends Fragment implements BrandPressListener {

    /**
     * Argument keys; the city is stored as an id and a name, and onCreate builds it again from
     * them.
     */
    private static final String ARG_IS_LOCAL = "arg_is_local";
    private static final String ARG_CITY_ID = "arg_city_id";
    private static final String ARG_CITY_NAME = "arg_city_name";

    @Inject
    Bus mBus;

    /**
     * The adapter of each category's row, by category id.
     */
    protected final Map<String, BrandRecyclerViewAdapter> adapters = new HashMap<>();
    /**
     * Every brand shown in any row, by uuid; a later list that holds the same uuid overwrites the
     * entry. A successful follow uses it to store the full brand.
     */
    private final Map<String, Brand> loadedBrands = new HashMap<>();
    private final Handler handler = new Handler();

    /**
     * Set once from the arguments and chooses between popular mode and city mode.
     */
    private boolean isLocal;
    /**
     * Must be non-null whenever isLocal is true, because onCreateView and the location handlers
     * read it.
     */
    private AddBrandOptionLocal city;

    private ViewGroup rootView;
    private ViewGroup layoutRecyclers;
    private View layoutError;
    private TextView textError;

    /**
     * Returns FirstLaunchBrandsPerCategoryFragment, with its tutorial notices, until the first
     * launch is completed.
     */
    public static BrandsPerCategoryFragment newInstance(boolean isLocal, AddBrandOptionLocal city) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_LOCAL, isLocal);
        // Without a city no city keys are stored, and onCreate leaves city null.
        if (city != null) {
            args.putString(ARG_CITY_ID, city.id);
            args.putString(ARG_CITY_NAME, city.name);
        }
        BrandsPerCategoryFragment fragment;
        // The class is chosen when the fragment is created, so one created before the first launch
        // is completed stays the first-launch variant.
        if (FirstLaunchPrefs.isFirstlaunchCompleted(SpotlerApplication.getAppContext())) {
            fragment = new BrandsPerCategoryFragment();
        } else {
            fragment = new FirstLaunchBrandsPerCategoryFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        // Read from the arguments, so the mode and the city survive when the fragment is
        // recreated.
        isLocal = getArguments().getBoolean(ARG_IS_LOCAL);
        String cityId = getArguments().getString(ARG_CITY_ID);
        if (cityId != null) {
            city = new AddBrandOptionLocal(cityId, getArguments().getString(ARG_CITY_NAME));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_brands_per_category, container, false);
        layoutRecyclers = (ViewGroup) rootView.findViewById(R.id.layout_id_brands_content_recyclers);
        layoutError = rootView.findViewById(R.id.layout_id_unable_to_load_brands);
        textError = (TextView) rootView.findViewById(R.id.text_unable_to_load_brands);
        rootView.findViewById(R.id.button_retry_load_brands).setOnClickListener(new RetryClickListener(this));

        // Only city mode shows the city name and the button for changing the city.
        if (isLocal) {
            rootView.findViewById(R.id.layout_id_local_city).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.text_local_city_name)).setText(city.name);
            rootView.findViewById(R.id.button_change_local_city).setOnClickListener(new OpenBrandOptionsClickListener(this));
        }
        // A new view gets new rows, loaded again in onStart.
        adapters.clear();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // this is registered too, for the subscribers of subclasses
        mBus.register(busEventListener);
        mBus.register(this);
        // Rows from an earlier start are kept. Example: going to the home screen and back calls
        // onStop and onStart without a new view, so the map is not empty and nothing is reloaded.
        // After a new view the map is empty and loading starts again.
        if (adapters.isEmpty()) {
            retryToLoadData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(busEventListener);
        mBus.unregister(this);
    }

    protected void addRecycler(AddBrandOptionLocal category) {
        // Long press is on unless a caller uses the two-argument form to turn it off.
        addRecycler(category, true);
    }

    /**
     * Adds the category's row and asks for its brands.
     */
    protected void addRecycler(AddBrandOptionLocal category, boolean longPressEnabled) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.row_brands_category, layoutRecyclers, false);
        ((TextView) row.findViewById(R.id.text_brands_category_name)).setText(category.name);
        RecyclerView recyclerView = (RecyclerView) row.findViewById(R.id.recycler_brands_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Each row gets its own set of followed ids, read from the database when the row is built.
        // Because of this, a follow change must be pushed to every adapter, as the follow handlers
        // do.
        BrandRecyclerViewAdapter adapter = new BrandRecyclerViewAdapter(getActivity(),
                new HashSet<>(BrandDBUtils.loadFollowingBrandsIds(getActivity(), true)), this);
        adapter.setLongPressEnabled(longPressEnabled);
        recyclerView.setAdapter(adapter);
        // If a category id comes twice, the map keeps the newest row's adapter, while the earlier
        // row stays in the layout.
        adapters.put(category.id, adapter);
        layoutRecyclers.addView(row);

        // The brand request is posted only after the adapter is stored, so setBrands can find the
        // row even if the result comes back during this post.
        if (isLocal) {
            mBus.post(new LoadBrandsForLocation(category.id, city.id, null));
        } else {
            mBus.post(new LoadBrandsPopular(category, null));
        }
    }

    /**
     * Hides the error and loads the categories (and their brands) again.
     */
    void retryToLoadData() {
        // The old rows and adapters are dropped before the new request, so late brand results for
        // categories not yet added again find no adapter and are ignored.
        layoutError.setVisibility(View.GONE);
        layoutRecyclers.removeAllViews();
        layoutRecyclers.setVisibility(View.VISIBLE);
        adapters.clear();
        mBus.post(new LoadBrandCategories(isLocal));
    }

    private void showErrorMessage(RetrofitFailEvent event) {
        // Network failures get the no-connection text; any other kind, such as HTTP or conversion
        // errors, gets the generic text.
        if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
            textError.setText(R.string.brands_no_inet);
        } else {
            textError.setText(R.string.brands_smth_went_wrong);
        }
        // A single failed category or brand load hides all rows, including rows that already
        // loaded.
        layoutRecyclers.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
    }

    private void setBrands(String categoryId, List<Brand> brands) {
        BrandRecyclerViewAdapter adapter = adapters.get(categoryId);
        // No adapter means the category's row is gone, cleared by a retry or a new view, so the
        // brands are neither shown nor remembered.
        if (adapter != null) {
            for (Brand brand : brands) {
                loadedBrands.put(brand.uuid, brand);
            }
            adapter.setBrands(brands);
        }
    }

    /**
     * noNetworkMessage is a string resource shown as a toast only for network failures; other
     * failures show the top notification on the root view.
     */
    private void showFollowFailed(RetrofitError error, int noNetworkMessage) {
        // The long-pressed ring is drawn again from the follow state, which has not changed.
        for (BrandRecyclerViewAdapter adapter : adapters.values()) {
            adapter.notifyDataSetChanged();
        }
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            Util.makeToast(getActivity(), getString(noNetworkMessage));
        } else {
            SimpleTopNotification notification = Util.getSmthWentWrongNotification(getActivity(), handler);
            rootView.addView(notification);
            notification.show();
        }
    }

    @Override
    public void onBrandShortPress(Brand brand) {
        // followed brands are loaded from the local DB
        BrandWrapped brandWrapped = BrandDBUtils.loadBrand(getActivity(), brand.uuid, true);
        // A brand that is not in the database opens with the tile's own data.
        if (brandWrapped == null) {
            brandWrapped = new BrandWrapped(brand);
        }
        ActivityHelper.navigateTo(getActivity(), BrandDetailsFragment.newInstance(brandWrapped, false),
                ActivityHelper.getContainerForActivity(getActivity()));
    }

    @Override
    public void onBrandLongPress(Brand brand) {
        // The follow state is read from the database at press time, not from the adapter, so the
        // request matches what is stored.
        String userId = GeneralPrefs.getUserId(getActivity());
        // -1: the result is matched by brand id, not by a list row
        if (BrandDBUtils.isBrandFollowed(getActivity(), brand.uuid)) {
            mBus.post(new UnsubscribeBrand(userId, brand.uuid, -1));
        } else {
            mBus.post(new SubscribeBrand(userId, brand.uuid, -1));
        }
    }

    /**
     * Registered in onStart with the fragment, because Otto does not look for subscribers in the
     * superclasses of a registered object.
     */
    private final Object busEventListener = new Object() {

        @Subscribe
        public void onBrandCategoriesOk(LoadBrandCategoriesOk event) {
            // the categories of the other (local or popular) list are not for this screen
            if (event.isLocal() == isLocal) {
                for (AddBrandOptionLocal category : event.getAddBrandOptionList()) {
                    // Each category adds a row and posts its own brand request, so N categories
                    // lead to N brand requests.
                    addRecycler(category);
                }
            }
        }

        @Subscribe
        public void onBrandCategoriesFail(LoadBrandCategoriesFail event) {
            // No mode check is made here, so any categories failure on the bus shows the error.
            showErrorMessage(event);
        }

        @Subscribe
        public void onBrandsPopularOk(LoadBrandsPopularOk event) {
            // Popular results are ignored in city mode; setBrands then picks the row by category
            // id.
            if (!isLocal) {
                setBrands(event.getCategoryId(), event.getBrandList());
            }
        }

        @Subscribe
        public void onBrandsPopularFail(LoadBrandsPopularFail event) {
            showErrorMessage(event);
        }

        @Subscribe
        public void onBrandsForLocationOk(LoadBrandsForLocationOk event) {
            // Results for another location id are dropped, so only this city's brands fill the
            // rows.
            if (isLocal && city.id.equals(event.getLocationId())) {
                setBrands(event.getCategoryId(), event.getBrandList());
            }
        }

        @Subscribe
        public void onBrandsForLocationFail(LoadBrandsForLocationFail event) {
            showErrorMessage(event);
        }

        @Subscribe
        public void onBrandFollowOk(FollowBrandOk event) {
            // Only brands loaded into some row are stored in the database. For any other brand,
            // only the tiles and the count check are updated.
            Brand brand = loadedBrands.get(event.getBrandId());
            if (brand != null) {
                // stored as followed with all of its interests
                BrandWrapped brandWrapped = new BrandWrapped(brand);
                brandWrapped.isFollowing = true;
                BrandDBUtils.insertOrUpdateBrandWrapped(getActivity(), brandWrapped);
            }
            // a brand can be in several categories
            for (BrandRecyclerViewAdapter adapter : adapters.values()) {
                adapter.setItemChecked(event.getBrandId());
            }
            // Posted last, after the database and all rows have been updated.
            mBus.post(new CheckFollowedAmount());
        }

        @Subscribe
        public void onBrandUnfollowOk(UnfollowBrandOk event) {
            // Changes the stored brand's follow flag by id, so unlike a follow it does not need
            // the loaded brand.
            BrandDBUtils.updateBrandFollowing(getActivity(), event.getBrandId(), false);
            for (BrandRecyclerViewAdapter adapter : adapters.values()) {
                adapter.setItemUnchecked(event.getBrandId());
            }
            // Only followed brands keep their logo in the caches.
            String logoUrl = Util.generateLogoUrl(event.getBrandId());
            MemoryCacheUtils.removeFromCache(logoUrl, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(logoUrl, ImageLoader.getInstance().getDiskCache());
            mBus.post(new CheckFollowedAmount());
        }

        @Subscribe
        public void onBrandFollowFail(FollowBrandFail event) {
            // The follow and unfollow failures differ only in the toast text passed in.
            showFollowFailed(event.getRetrofitError(), R.string.brand_unable_to_follow_no_netw);
        }

        @Subscribe
        public void onBrandUnfollowFail(UnFollowBrandFail event) {
            showFollowFailed(event.getRetrofitError(), R.string.brand_unable_to_unfollow_no_netw);
        }
    };
}
