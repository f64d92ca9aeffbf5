package com.alradex.spotler;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alradex.spotler.api.ApiConstants;
import com.alradex.spotler.api.BrandServiceProvider;
import com.alradex.spotler.api.MessageServiceProvider;
import com.alradex.spotler.api.SpotlerApiService;
import com.alradex.spotler.api.TokenInterceptor;
import com.alradex.spotler.api.UserServiceProvider;
import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.api.model.StatsEntryDB;
import com.alradex.spotler.dagger.EventBusModule;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.MessageCache;
import com.alradex.spotler.db.StatsDBUtils;
import com.alradex.spotler.event.brand.options.LoadBrandCategoriesOk;
import com.alradex.spotler.event.stats.SendStatsEvent;
import com.alradex.spotler.event.user.GetAuthTokenOk;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.util.NonCachingImageLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * Wires the bus, the API client and its service providers, the image loaders and the message
 * cache at start, and holds the state shared between screens.
 */
public class SpotlerApplication extends Application {

    private static SpotlerApplication sInstance;

    private static Context sContext;

    @Inject
    Bus mBus;

    private Gson mGson;

    private MessageCache mMessageCache;

    private SpotlerApiService mApi;

    /** Interest ids chosen on the brand interests screen, handed back to the brand page. */
    private ArrayList<String> mTmpBrandInterests;

    /** Every category loaded so far, by category id. */
    private Map<String, AddBrandOptionLocal> mBrandCategoriesAll = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: TokenInterceptor and MessageCache read the context when they are built.
        sInstance = this;
        sContext = getApplicationContext();

        Injector.init(new EventBusModule());
        Injector.inject(this);

        mGson = new GsonBuilder().setDateFormat(ApiConstants.API_DATE_PATTERN).create();
        mMessageCache = new MessageCache();

        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.interceptors().add(tokenInterceptor);
        mApi = createApi(okHttpClient);
        // The token refresh goes through a client without the interceptor, so a refused refresh
        // cannot start another refresh.
        tokenInterceptor.setApi(createApi(new OkHttpClient()));

        mBus.register(new BrandServiceProvider(mApi, mBus));
        mBus.register(new UserServiceProvider(mApi, mBus));
        mBus.register(new MessageServiceProvider(mApi, mBus));
        mBus.register(this);

        ImageLoader.getInstance().init(createImageLoaderConfiguration(true));
        NonCachingImageLoader.getInstance().init(createImageLoaderConfiguration(false));

        mMessageCache.clearExpiredBitesAndCalendars();
        sendUnsentStats();
        if (!TextUtils.isEmpty(GeneralPrefs.getAccessToken(this))) {
            loadBrandCategories();
        }
    }

    private SpotlerApiService createApi(OkHttpClient okHttpClient) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApiConstants.URL_API)
                .setConverter(new GsonConverter(mGson))
                .setClient(new OkClient(okHttpClient))
                .build();
        return restAdapter.create(SpotlerApiService.class);
    }

    /**
     * @param cacheOnDisk false keeps the images in memory only
     */
    private ImageLoaderConfiguration createImageLoaderConfiguration(boolean cacheOnDisk) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk)
                .build();
        return new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new AuthImageDownloader(this))
                .defaultDisplayImageOptions(options)
                .build();
    }

    /**
     * Sends the stored reading stats that were not sent yet, once a user is registered.
     */
    private void sendUnsentStats() {
        if (!TextUtils.isEmpty(GeneralPrefs.getUserId(this))) {
            List<StatsEntryDB> unsentStats = StatsDBUtils.loadStatsWithStatus(this, false);
            if (unsentStats.size() > 0) {
                mBus.post(new SendStatsEvent(unsentStats, new Date()));
            }
        }
    }

    @Subscribe
    public void onLoadBrandCategoriesOk(LoadBrandCategoriesOk event) {
        putBrandCategories(event.getAddBrandOptionList());
    }

    @Subscribe
    public void onGetAuthTokenOk(GetAuthTokenOk event) {
        loadBrandCategories();
    }

    /**
     * Loads the categories once the app is signed in, so that a brand page knows their names
     * (getBrandCategoriesAll). Asked for without the bus: no screen takes the answer as its own.
     */
    private void loadBrandCategories() {
        mApi.getCategories(false, new Callback<ArrayList<AddBrandOptionLocal>>() {
            @Override
            public void success(ArrayList<AddBrandOptionLocal> categories, Response response) {
                putBrandCategories(categories);
            }

            @Override
            public void failure(RetrofitError error) {
                // A screen that loads the categories fills them later.
            }
        });
    }

    private void putBrandCategories(List<AddBrandOptionLocal> categories) {
        for (AddBrandOptionLocal category : categories) {
            mBrandCategoriesAll.put(category.id, category);
        }
    }

    /**
     * Called right after new tokens are stored, also from an OkHttp thread, so it touches neither
     * the UI nor the bus. The image downloaders read the token at each request; the images the
     * loaders keep in memory are dropped, so they are fetched again with the new token.
     */
    public void processResetTokens() {
        ImageLoader.getInstance().clearMemoryCache();
        NonCachingImageLoader.getInstance().clearMemoryCache();
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static SpotlerApplication getInstance() {
        return sInstance;
    }

    public static RefWatcher getRefWatcher() {
        return RefWatcher.DISABLED;
    }

    public Gson getGson() {
        return mGson;
    }

    public MessageCache getMessageCache() {
        return mMessageCache;
    }

    public ArrayList<String> getTmpBrandInterests() {
        return mTmpBrandInterests;
    }

    public void setTmpBrandInterestsIds(ArrayList<String> brandInterestsIds) {
        mTmpBrandInterests = brandInterestsIds;
    }

    public Map<String, AddBrandOptionLocal> getBrandCategoriesAll() {
        return mBrandCategoriesAll;
    }

    /**
     * Adds the stored access token as a bearer Authorization header to image requests on the API
     * (brand logos and backgrounds). The token is read at each request.
     */
    private static class AuthImageDownloader extends BaseImageDownloader {

        AuthImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            HttpURLConnection connection = super.createConnection(url, extra);
            String accessToken = GeneralPrefs.getAccessToken(getAppContext());
            if (url.startsWith(ApiConstants.URL_API) && !TextUtils.isEmpty(accessToken)) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            return connection;
        }
    }
}
