/*
 * Declares the REST endpoints the app calls, as a Retrofit interface whose implementation is
 * generated at runtime. Methods that return void and take a Callback run asynchronously and hand
 * the parsed body or a RetrofitError to that callback. The two methods that return a model type,
 * refreshAuthTokenSync and getBrandSynchronous, block the calling thread and return the body
 * directly. URL segments come from @Path arguments and query strings from @Query or @QueryMap.
 * Request bodies come from @Body objects or, for the token calls, from form fields.
 */
package com.alradex.spotler.api;

import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.api.model.AuthTokenResponse;
import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.api.model.BiteIdList;
import com.alradex.spotler.api.model.BiteList;
import com.alradex.spotler.api.model.BiteShareResult;
import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.api.model.BrandNamesSuggestList;
import com.alradex.spotler.api.model.BrandSubscribeRequest;
import com.alradex.spotler.api.model.BrandSubscribeResponse;
import com.alradex.spotler.api.model.BrandSubscriptionUpdateRequest;
import com.alradex.spotler.api.model.BrandTestgroupRequest;
import com.alradex.spotler.api.model.BrandgroupDefaultResponse;
import com.alradex.spotler.api.model.PollResult;
import com.alradex.spotler.api.model.PromoTabTitle;
import com.alradex.spotler.api.model.SearchResult;
import com.alradex.spotler.api.model.UpdateStatsRequest;
import com.alradex.spotler.api.model.UserRegisterRequest;
import com.alradex.spotler.api.model.UserRegisterResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface SpotlerApiService {

    /**
     * Creates a subscription for the brand named in the path. The body object is serialized by the
     * adapter's converter.
     */
    @POST("/brand/{brandId}/subscription")
    void brandSubscribe(
            @Path("brandId") String brandId,
            @Body BrandSubscribeRequest brandSubscribeRequest,
            Callback<BrandSubscribeResponse> brandSubscribeResponseCallback
    );

    @POST("/brand/{brandId}/testgroup")
    void brandSubscribeTestgroup(
            @Path("brandId") String brandId,
            @Body BrandTestgroupRequest brandSubscribeTestgroupRequest,
            Callback<Object> objectCallback
    );

    /**
     * Update and delete both address one user's subscription to one brand, so they need the brand
     * id and the user id.
     */
    @PUT("/brand/{brandId}/subscription/{userId}")
    void brandSubscribeUpdate(
            @Path("brandId") String brandId,
            @Path("userId") String userId,
            @Body BrandSubscriptionUpdateRequest brandSubscribeUpdateRequest,
            Callback<Object> objectCallback
    );

    @DELETE("/brand/{brandId}/subscription/{userId}")
    @Headers("Content-Type: application/json")
    void brandUnsubscribe(
            @Path("brandId") String brandId,
            @Path("userId") String userId,
            Callback<Object> userUnsubscribeResponseCallback
    );

    /**
     * One form-encoded endpoint serves several grant types, and grant_type decides which other
     * fields matter. UserServiceProvider passes "authorization_code" with the device id and secret
     * and the code, and sends null for password, username and refresh token.
     */
    @FormUrlEncoded
    @POST("/auth/token")
    void getAuthToken(
            @Field("client_id") String deviceId,
            @Field("client_secret") String deviceSecret,
            @Field("password") String password,
            @Field("username") String username,
            @Field("refresh_token") String refreshToken,
            @Field("code") String authCode,
            @Field("grant_type") String grantType,
            Callback<AuthTokenResponse> authTokenResponseCallback
    );

    /**
     * Same endpoint as getAuthToken, but it blocks and returns the result. TokenInterceptor calls
     * it inside intercept with "refresh_token" because it needs the new token before it can retry
     * the request.
     */
    @FormUrlEncoded
    @POST("/auth/token")
    AuthTokenResponse refreshAuthTokenSync(
            @Field("client_id") String deviceId,
            @Field("client_secret") String deviceSecret,
            @Field("password") String password,
            @Field("username") String username,
            @Field("refresh_token") String refreshToken,
            @Field("code") String authCode,
            @Field("grant_type") String grantType
    );

    @GET("/bite/published/{id}")
    void getBite(
            @Path("id") String biteId,
            Callback<Bite> biteCallback
    );

    /**
     * Fetches several bites in one POST by sending their ids in the body, instead of one getBite
     * request per id.
     */
    @POST("/bite/published/get")
    void getBiteBatch(
            @Body BiteIdList biteIdList,
            Callback<BiteList> biteCallback
    );

    @GET("/bite/published/{id}/share")
    void getBiteShareUrl(
            @Path("id") String biteId,
            Callback<BiteShareResult> biteShareResultCallback
    );

    /**
     * Hits the same URL as getBitesForBrandIds and differs only in how the response is parsed:
     * here as a BiteList, there as a list of strings. Which one fits depends on the response shape
     * for the onlyIds value passed.
     */
    @GET("/brand/{brandId}/bites")
    void getBitesForBrand(
            @Path("brandId") String brandId,
            @Query("onlyIds") boolean onlyIds,
            Callback<BiteList> biteCallback
    );

    @GET("/brand/{brandId}/bites")
    void getBitesForBrandIds(
            @Path("brandId") String brandId,
            @Query("onlyIds") boolean onlyIds,
            Callback<ArrayList<String>> biteIdsCallback
    );

    @GET("/brand/{brandId}")
    void getBrand(
            @Path("brandId") String brandId,
            Callback<Brand> brandCallback
    );

    /**
     * Blocks until the brand arrives, so it belongs off the Android main thread.
     */
    @GET("/brand/{brandId}")
    Brand getBrandSynchronous(
            @Path("brandId") String brandId
    );

    /**
     * limit is boxed so that callers can pass null.
     */
    @GET("/location/{id}/brands")
    void getBrandsByLocation(
            @Path("id") String locationId,
            @Query("categoryId") String categoryId,
            @Query("limit") Integer limit,
            Callback<ArrayList<Brand>> brandListCallback
    );

    @GET("/brandgroup/default")
    void getBrandsForDefaultGroup(
            Callback<BrandgroupDefaultResponse> defaultGroupsCallback
    );

    @GET("/brandgroup/{id}/brands")
    void getBrandsForSelectedGroup(
            @Path("id") String group,
            Callback<ArrayList<Brand>> brandGroupsCallback

    );

    @GET("/category")
    void getCategories(
            @Query("local") boolean onlyLocal,
            Callback<ArrayList<AddBrandOptionLocal>> categoryGroupsCallback
    );

    @GET("/brandgroup")
    void getGroups(
            Callback<ArrayList<AddBrandOptionLocal>> groupCategoryCallback
    );

    @GET("/location")
    void getLocations(
            Callback<ArrayList<AddBrandOptionLocal>> locationsCallback
    );

    /**
     * Path values bind by name, so the parameter order (deviceId before userId) does not have to
     * match their order in the URL. olderContent is boxed and may be null.
     */
    @GET("/user/{userId}/device/{deviceId}/poll")
    void getPollList(
            @Path("deviceId") String deviceId,
            @Path("userId") String userId,
            @Query("fromDate") String fromDate,
            @Query("older") Boolean olderContent,
            Callback<PollResult> pollResultCallback
    );

    /**
     * Each map entry becomes one query parameter, so callers choose the filters without a change
     * to this signature.
     */
    @GET("/brand/popular")
    void getPopularBrands(
            @QueryMap Map<String, String> queryMap,
            Callback<List<Brand>> brandListCallback
    );

    @GET("/brand/promotab")
    void getPromoTabLabel(
            Callback<PromoTabTitle> promoTabTitleCallback
    );

    @GET("/brand/promoted")
    void getPromotedBrands(
            @QueryMap Map<String, String> queryMap,
            Callback<List<Brand>> brandListCallback
    );

    @GET("/search/name")
    void getSearchByName(
            @Query("name") String searchQuery,
            Callback<ArrayList<SearchResult>> searchResultListCallback
    );

    /**
     * Suggestions are driven entirely by the query map entries.
     */
    @GET("/brand/suggest")
    void getSuggestName(
            @QueryMap Map<String, String> queryMap,
            Callback<BrandNamesSuggestList> brandNamesSuggestListCallback
    );

    @GET("/user/{userId}/suggest")
    void getSuggestedBrands(
            @Path("userId") String userId,
            @QueryMap Map<String, String> queryMap,
            Callback<List<Brand>> brandListCallback
    );

    /**
     * First step of registration. UserServiceProvider stores the response and then exchanges its
     * auth code through getAuthToken.
     */
    @POST("/user")
    void registerUserAndDevice(
            @Body UserRegisterRequest userRegisterRequest,
            Callback<UserRegisterResponse> callback
    );

    /**
     * Uploads collected stats for the user in the path. Only the response status matters, so the
     * body is read as a plain Object.
     */
    @POST("/stats/user/{userId}")
    void postStats(
            @Path("userId") String userId,
            @Body UpdateStatsRequest updateStatsRequest,
            Callback<Object> objectCallback
    );

}
