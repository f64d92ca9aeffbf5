package com.alradex.spotler.api;

import android.content.Context;
import android.util.Log;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.BiteIdList;
import com.alradex.spotler.api.model.BiteList;
import com.alradex.spotler.api.model.BiteShareResult;
import com.alradex.spotler.api.model.PollItem;
import com.alradex.spotler.api.model.PollResult;
import com.alradex.spotler.db.AsyncSaveBitesRequestNext;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.db.CalendarDBUtils;
import com.alradex.spotler.db.MessageCache;
import com.alradex.spotler.db.MessageDBUtils;
import com.alradex.spotler.event.ChangeFavoriteStatusEventNew;
import com.alradex.spotler.event.message.LoadAllBatchesFinished;
import com.alradex.spotler.event.message.LoadMessageIdsForBrand;
import com.alradex.spotler.event.message.LoadMessageIdsForBrandFail;
import com.alradex.spotler.event.message.LoadMessageIdsForBrandOk;
import com.alradex.spotler.event.message.LoadMessagesForIds;
import com.alradex.spotler.event.message.LoadMessagesForIdsFail;
import com.alradex.spotler.event.message.LoadMessagesForIdsOk;
import com.alradex.spotler.event.message.LoadNextMessagesBatchEvent;
import com.alradex.spotler.event.message.LoadNextSMessagesBatchEventFail;
import com.alradex.spotler.event.message.MessageShare;
import com.alradex.spotler.event.message.MessageShareFail;
import com.alradex.spotler.event.message.MessageShareOk;
import com.alradex.spotler.event.poll.LoadPollItemsEvent;
import com.alradex.spotler.event.poll.LoadPollItemsEventFail;
import com.alradex.spotler.event.poll.LoadPollItemsEventOk;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Turns message request events from the bus into backend calls: the poll, the batch downloads of
 * the polled bites, a brand's bite ids, bites by id and share urls. Each handled request posts the
 * matching Ok event on success, or, after logging, the Fail event. Also stores favourite changes.
 */
public class MessageServiceProvider {

    private static final String TAG = MessageServiceProvider.class
            .getName();

    /** Number of bites asked for in one batch download. */
    public static final int BATCH_SIZE = 20;

    /** Bus for event handling. */
    private Bus mBus;

    /** Spotler api. */
    private SpotlerApiService mApi;

    /**
     * Creates new instance of <code>MessageServiceProvider</code> that will
     * use the given api for the backend requests and post event to the given
     * bus after the request is done.
     *
     * @param api
     * 		Spotler Api which will be used for backend requests.
     * @param bus
     * 		Bus for event handling.
     */
    public MessageServiceProvider(SpotlerApiService api,
                                  Bus bus) {
        mApi = api;
        mBus = bus;
    }

    @Subscribe
    public void onLoadPollItems(final LoadPollItemsEvent event) {
        final Context ctx = SpotlerApplication.getAppContext();
        // Taken before the request goes out, so no bite published meanwhile falls between two
        // polls. It becomes the last successful poll date once every batch is stored.
        final Date requestDate = new Date();
        String fromDate = null;
        if (event.dateFrom != null) {
            fromDate = ApiConstants.API_DATE_FORMAT.format(event.dateFrom);
        }
        mApi.getPollList(GeneralPrefs.getDeviceId(ctx), GeneralPrefs.getUserId(ctx), fromDate, event.pollOld,
                new Callback<PollResult>() {
            @Override
            public void success(PollResult pollResult, Response response) {
                GeneralPrefs.setLastPollRequestDate(ctx, requestDate);
                // The poll that following a brand asked for has now happened.
                GeneralPrefs.setPollCallRequested(ctx, false);
                // Only the bites this poll brings count as new from now on.
                MessageDBUtils.markAllBitesNotNew(ctx);

                if (pollResult.getUpdatedBrandPollItemList() != null) {
                    for (PollItem brandItem : pollResult.getUpdatedBrandPollItemList()) {
                        BrandDBUtils.updateBrandReload(ctx, brandItem.getId(), true);
                    }
                }
                if (pollResult.getRemovedCalendarItems() != null) {
                    for (PollItem calendarItem : pollResult.getRemovedCalendarItems()) {
                        CalendarDBUtils.deleteItem(ctx, calendarItem.getId());
                    }
                }

                List<PollItem> newBites = pollResult.getBitePollItemList();
                if (newBites == null) {
                    newBites = new ArrayList<>();
                }
                mBus.post(new LoadPollItemsEventOk(event.isRetry));
                // The downloads start from the first new bite.
                mBus.post(new LoadNextMessagesBatchEvent(newBites, false, event.isRetry, 0));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new LoadPollItemsEventFail(error.getKind() == RetrofitError.Kind.NETWORK, event.isRetry));
            }
        });
    }

    @Subscribe
    public void onLoadNextMessagesBatch(final LoadNextMessagesBatchEvent event) {
        if (event.nextStartFrom >= event.bitePollItemList.size()) {
            // Every batch is stored, so the last requested poll date becomes the successful one.
            GeneralPrefs.saveLastPollOkFromRequested(SpotlerApplication.getAppContext());
            mBus.post(new LoadAllBatchesFinished());
        } else {
            final int nextStartFrom = Math.min(event.nextStartFrom + BATCH_SIZE, event.bitePollItemList.size());
            List<String> biteIds = new ArrayList<>();
            for (PollItem item : event.bitePollItemList.subList(event.nextStartFrom, nextStartFrom)) {
                biteIds.add(item.getId());
            }
            mApi.getBiteBatch(new BiteIdList(biteIds, true), new Callback<BiteList>() {
                @Override
                public void success(BiteList bites, Response response) {
                    // Saving posts the result and then the request for the next batch.
                    new AsyncSaveBitesRequestNext(bites, event, nextStartFrom).execute();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, error.toString(), error);
                    mBus.post(new LoadNextSMessagesBatchEventFail(error, event));
                }
            });
        }
    }

    @Subscribe
    public void onLoadMessageIdsForBrand(final LoadMessageIdsForBrand event) {
        mApi.getBitesForBrandIds(event.brandId, true, new Callback<ArrayList<String>>() {
            @Override
            public void success(ArrayList<String> biteIds, Response response) {
                mBus.post(new LoadMessageIdsForBrandOk(biteIds));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new LoadMessageIdsForBrandFail(error));
            }
        });
    }

    @Subscribe
    public void onLoadMessagesForIds(final LoadMessagesForIds event) {
        mApi.getBiteBatch(event.getBiteIdList(), new Callback<BiteList>() {
            @Override
            public void success(BiteList bites, Response response) {
                mBus.post(new LoadMessagesForIdsOk(bites));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new LoadMessagesForIdsFail(error));
            }
        });
    }

    @Subscribe
    public void onMessageShare(final MessageShare event) {
        mApi.getBiteShareUrl(event.getMessageId(), new Callback<BiteShareResult>() {
            @Override
            public void success(BiteShareResult biteShareResult, Response response) {
                // Title and brand name come from the request event, for the share text.
                mBus.post(new MessageShareOk(biteShareResult.url, event.getBrandName(), event.getMessageTitle()));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString(), error);
                mBus.post(new MessageShareFail(error));
            }
        });
    }

    @Subscribe
    public void onChangeFavoriteStatus(final ChangeFavoriteStatusEventNew event) {
        MessageCache messageCache = SpotlerApplication.getInstance().getMessageCache();
        // A bite shown from a brand page may not be stored yet; it is stored before it is marked.
        if (event.getBiteWrapped() != null && messageCache.get(event.getBiteId()) == null) {
            messageCache.update(event.getBiteWrapped());
        }
        messageCache.markBiteFavorite(event.getBiteId(), event.isFavorite(), new Date());
    }
}
