/*
 * Turns brand-related request events from an Otto bus into asynchronous SpotlerApiService calls
 * and answers each with a result event on the same bus. Every @Subscribe handler builds call
 * parameters from its event; its callback either posts an Ok event carrying the response, often
 * with identifiers copied from the request, or logs the RetrofitError and posts the matching Fail
 * event. Handlers run only after the instance is registered on the bus. The api and bus given at
 * construction are its only state, and its one other side effect is the poll flag set after a
 * successful subscribe.
 */
package com.alradex.spotler.api;

import android.text.TextUtils;
import android.util.Log;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.api.model.BrandNamesSuggestList;
import com.alradex.spotler.api.model.BrandSubscribeRequest;
import com.alradex.spotler.api.model.BrandSubscribeResponse;
import com.alradex.spotler.api.model.BrandSubscriptionUpdateRequest;
import com.alradex.spotler.api.model.BrandgroupDefaultResponse;
import com.alradex.spotler.api.model.PromoTabTitle;
import com.alradex.spotler.api.model.SearchResult;
import com.alradex.spotler.event.brand.BrandSubscribeTestgroup;
import com.alradex.spotler.event.brand.BrandSubscribeTestgroupFail;
import com.alradex.spotler.event.brand.BrandSubscribeTestgroupOk;
import com.alradex.spotler.event.brand.FollowBrandFail;
import com.alradex.spotler.event.brand.FollowBrandOk;
import com.alradex.spotler.event.brand.LoadBrand;
import com.alradex.spotler.event.brand.LoadBrandFail;
import com.alradex.spotler.event.brand.LoadBrandGroupDefault;
import com.alradex.spotler.event.brand.LoadBrandGroupDefaultFail;
import com.alradex.spotler.event.brand.LoadBrandGroupDefaultOk;
import com.alradex.spotler.event.brand.LoadBrandGroupSelected;
import com.alradex.spotler.event.brand.LoadBrandGroupSelectedFail;
import com.alradex.spotler.event.brand.LoadBrandGroupSelectedOk;
import com.alradex.spotler.event.brand.LoadBrandNamesSuggest;
import com.alradex.spotler.event.brand.LoadBrandNamesSuggestFail;
import com.alradex.spotler.event.brand.LoadBrandNamesSuggestOk;
import com.alradex.spotler.event.brand.LoadBrandOk;
import com.alradex.spotler.event.brand.LoadBrandsForLocation;
import com.alradex.spotler.event.brand.LoadBrandsForLocationFail;
import com.alradex.spotler.event.brand.LoadBrandsForLocationOk;
import com.alradex.spotler.event.brand.LoadBrandsPopular;
import com.alradex.spotler.event.brand.LoadBrandsPopularFail;
import com.alradex.spotler.event.brand.LoadBrandsPopularOk;
import com.alradex.spotler.event.brand.LoadPromoLabel;
import com.alradex.spotler.event.brand.LoadPromoLabelFail;
import com.alradex.spotler.event.brand.LoadPromoLabelOk;
import com.alradex.spotler.event.brand.LoadSearchByName;
import com.alradex.spotler.event.brand.LoadSearchByNameFail;
import com.alradex.spotler.event.brand.LoadSearchByNameOk;
import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.event.brand.UnFollowBrandFail;
import com.alradex.spotler.event.brand.UnfollowBrandOk;
import com.alradex.spotler.event.brand.UnsubscribeBrand;
import com.alradex.spotler.event.brand.UpdateBrandInterests;
import com.alradex.spotler.event.brand.UpdateBrandInterestsFail;
import com.alradex.spotler.event.brand.UpdateBrandInterestsOk;
import com.alradex.spotler.event.brand.options.LoadBrandCategories;
import com.alradex.spotler.event.brand.options.LoadBrandCategoriesFail;
import com.alradex.spotler.event.brand.options.LoadBrandCategoriesOk;
import com.alradex.spotler.event.brand.options.LoadBrandLocals;
import com.alradex.spotler.event.brand.options.LoadBrandLocalsFail;
import com.alradex.spotler.event.brand.options.LoadBrandLocalsOk;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BrandServiceProvider {

	/**
	 * Log tag used by every failure callback below.
	 */
	private static final String TAG = BrandServiceProvider.class
			.getName();

    /**
     * Category id meaning all categories: handlers that see it send no category filter, yet still
     * echo the raw id in their Ok events so listeners can match the answer to the request.
     */
    public final static String GENERAL_CATEGORY_ID  = "-1";

    /** Bus for event handling. */
    private Bus mBus;

    /** Spotler api. */
    private SpotlerApiService mApi;

    /**
     * Creates new instance of <code>BrandServiceProvider</code> that will
     * use the given api for the backend requests and post event to the given
     * bus after the request is done.
     *
     * @param api
     * 		Spotler Api which will be used for backend requests.
     * @param bus
     * 		Bus for event handling.
     */
    public BrandServiceProvider(SpotlerApiService api,
                                Bus bus) {
        // Both references are kept for the life of the instance; every handler calls mApi and
        // every callback posts to mBus.
        mApi = api;
        mBus = bus;
    }

    @Subscribe
    public void onLoadBrandsPopular(final LoadBrandsPopular event) {
        // "shallow" is always "false", limit is added only when non-null, and categoryId only when
        // non-empty and not GENERAL_CATEGORY_ID. For example limit 20 with category "-1" gives
        // {shallow=false, limit=20}, while category "7" also adds categoryId=7.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("shallow", "false");
        if(event.getLimit()!=null) {
            queryMap.put(ApiConstants.API_VAR_LIMIT, String.valueOf(event.getLimit()));
        }
        if((!TextUtils.isEmpty(event.getCategoryId()) && !GENERAL_CATEGORY_ID.equals(event.getCategoryId()))) {
            queryMap.put(ApiConstants.API_VAR_CATEGORYID, event.getCategoryId());
        }
        mApi.getPopularBrands(queryMap, new Callback<List<Brand>>() {
            @Override
            public void success(List<Brand> brands, Response response) {
                // The event's own category id, possibly "-1", goes into the Ok event rather than
                // the filter actually sent, so listeners can tell which category this list belongs
                // to.
                mBus.post(new LoadBrandsPopularOk(brands, event.getCategoryId()));
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are only logged and reported on the bus; nothing retries the request.
                Log.e(TAG, error.toString(), error);
                mBus.post(new LoadBrandsPopularFail(error));
            }
        });
    }

    @Subscribe
    public void onLoadBrandsSearch(final LoadSearchByName event) {
        // The name is forwarded as given, with no check for empty or null.
        mApi.getSearchByName(event.getName(), new Callback<ArrayList<SearchResult>>() {
            @Override
            public void success(ArrayList<SearchResult> brandsAndGroups, Response response) {
                mBus.post(new LoadSearchByNameOk(brandsAndGroups));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new LoadSearchByNameFail(error));
            }
        });
    }

    @Subscribe
    public void onLoadBrandNamesSuggest(final LoadBrandNamesSuggest event) {
        Map<String, String> queryMap = new HashMap<String, String>();
        // Suggestions are always capped at 10 regardless of the event; the typed text goes in
        // under the "name" query key.
        queryMap.put(ApiConstants.API_VAR_LIMIT, "10");
        queryMap.put(ApiConstants.API_VAR_SEARCH_NAME, event.getName());
        mApi.getSuggestName(queryMap, new Callback<BrandNamesSuggestList>() {
            @Override
            public void success(BrandNamesSuggestList brandNamesSuggestList, Response response) {
                mBus.post(new LoadBrandNamesSuggestOk(brandNamesSuggestList));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new LoadBrandNamesSuggestFail(error));
            }
        });
    }

    @Subscribe
    public void onLoadBrand(final LoadBrand event) {
        // Reads the event's public brandUUID field directly; the loaded brand is passed on
        // unchanged.
        mApi.getBrand(event.brandUUID, new Callback<Brand>() {
            @Override
            public void success(Brand brand, Response response) {
                mBus.post(new LoadBrandOk(brand));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new LoadBrandFail(error));
            }
        });
    }

    @Subscribe
    public void onLoadPromoLabel(final LoadPromoLabel event) {
        mApi.getPromoTabLabel(new Callback<PromoTabTitle>() {
            @Override
            public void success(PromoTabTitle promoTabTitle, Response response) {
                // Only the title's name string is forwarded, not the PromoTabTitle object itself.
                mBus.post(new LoadPromoLabelOk(promoTabTitle.getName()));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new LoadPromoLabelFail(error));
            }
        });
    }

    @Subscribe
    public void onSubscribeBrandTestgroup(final BrandSubscribeTestgroup event) {
        // The request body comes ready-made from the event; the server's reply is ignored and the
        // Ok event carries no data.
        mApi.brandSubscribeTestgroup(event.getBrandId(), event.getRequest(), new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                mBus.post(new BrandSubscribeTestgroupOk());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new BrandSubscribeTestgroupFail(error));
            }
        });
    }

    @Subscribe
    public void onSubscribeBrand(final SubscribeBrand subscribeBrand) {
        // Wraps the event's user id in a BrandSubscribeRequest body sent for the event's brand id.
        mApi.brandSubscribe(subscribeBrand.getBrandId(), new BrandSubscribeRequest(subscribeBrand.getUserId()), new Callback<BrandSubscribeResponse>() {
            @Override
            public void success(BrandSubscribeResponse brandSubscribeResponse, Response response) {

                // Set before the Ok event is posted, so any listener reacting to FollowBrandOk
                // already sees the poll request flag; a failed subscribe leaves the flag
                // untouched.
                GeneralPrefs.setPollCallRequested(SpotlerApplication.getAppContext(),true);

                // Echoes the list position and brand id from the request so the screen can update
                // the row that started the follow.
                mBus.post(new FollowBrandOk(brandSubscribeResponse,subscribeBrand.getIdInList(),subscribeBrand.getBrandId()));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new FollowBrandFail(error));
            }
        });
    }

    @Subscribe
    public void onUnsubscribeBrand(final UnsubscribeBrand unsubscribeBrand) {
        // Unlike subscribing, a successful unsubscribe does not set the poll flag; the Ok event
        // again carries the list position and brand id.
        mApi.brandUnsubscribe(unsubscribeBrand.getBrandId(),unsubscribeBrand.getUserId(), new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                mBus.post(new UnfollowBrandOk(unsubscribeBrand.getIdInList(),unsubscribeBrand.getBrandId()));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new UnFollowBrandFail(error));
            }
        });
    }

    @Subscribe
    public void onBrandInterestsUpdate(final UpdateBrandInterests event) {
        // User id comes from preferences here, not from the event as in the follow handlers, and
        // is used both as a call argument and inside the request body next to the brand id and
        // chosen categories.
        final String userId = GeneralPrefs.getUserId(SpotlerApplication.getAppContext());
        mApi.brandSubscribeUpdate(event.getBrandId(), userId,new BrandSubscriptionUpdateRequest(event.getBrandId(),userId,event.getCategoriesList()),  new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                mBus.post(new UpdateBrandInterestsOk());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new UpdateBrandInterestsFail(error));
            }
        });
    }

    @Subscribe
    public void onLoadBrandDefaultGroup(final LoadBrandGroupDefault event) {
        // Needs nothing from the event; the whole default-group response is forwarded.
        mApi.getBrandsForDefaultGroup( new Callback<BrandgroupDefaultResponse>() {
            @Override
            public void success(BrandgroupDefaultResponse brandgroupDefaultResponse, Response response) {
                mBus.post(new LoadBrandGroupDefaultOk(brandgroupDefaultResponse));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG,error.toString(),error);
                mBus.post(new LoadBrandGroupDefaultFail(error));
            }
        });
    }

    @Subscribe
    public void onLoadBrandSelectedGroup (final LoadBrandGroupSelected event) {
        // The event's group id selects which group's brands are loaded.
        mApi.getBrandsForSelectedGroup(event.getGroupId(), new Callback<ArrayList<Brand>>() {
            @Override
            public void success(ArrayList<Brand> brandList, Response response) {
                mBus.post(new LoadBrandGroupSelectedOk(brandList));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG,error.toString(),error);
                mBus.post(new LoadBrandGroupSelectedFail(error));
            }
        });
    }

    @Subscribe
    public void onLoadAddBrandCategories(final LoadBrandCategories event) {
        // The local flag is sent with the request and also copied into the Ok event, so listeners
        // can tell a local category list from a general one.
        mApi.getCategories(event.isLocal(), new Callback<ArrayList<AddBrandOptionLocal>>() {
            @Override
            public void success(ArrayList<AddBrandOptionLocal> addBrandOptions, Response response) {
                mBus.post(new LoadBrandCategoriesOk(addBrandOptions,event.isLocal()));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new LoadBrandCategoriesFail(error));
            }
        });
    }

    @Subscribe
    public void onLoadBrandLocations(final LoadBrandLocals event) {
        // Loads the full location list; nothing from the event is used.
        mApi.getLocations(new Callback<ArrayList<AddBrandOptionLocal>>() {
            @Override
            public void success(ArrayList<AddBrandOptionLocal> addBrandOptions, Response response) {
                mBus.post(new LoadBrandLocalsOk(addBrandOptions));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new LoadBrandLocalsFail(error));
            }
        });
    }

    @Subscribe
    public void onLoadBrandsByLocation(final LoadBrandsForLocation event) {
        // Category stays null for a null id or GENERAL_CATEGORY_ID, so null is passed instead of a
        // filter; an empty string is not filtered here, unlike in the popular-brands handler.
        String category = null;
        if(event.getCategoryId()!=null && !GENERAL_CATEGORY_ID.equals(event.getCategoryId())) {
            category = event.getCategoryId();
        }

        mApi.getBrandsByLocation(event.getLocationId(), category, event.getLimit(), new Callback<ArrayList<Brand>>() {
            @Override
            public void success(ArrayList<Brand> brandArrayList, Response response) {
                // Echoes the category id as received, plus the location id and limit, so listeners
                // can match this list of brands to the request that asked for it.
                mBus.post(new LoadBrandsForLocationOk(brandArrayList, 
                                                      event.getCategoryId(),
                                                      event.getLocationId(),
                                                      event.getLimit()));
            }
            
            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG,error.toString(),error);
                mBus.post(new LoadBrandsForLocationFail(error));
            }
        });
    }
}
