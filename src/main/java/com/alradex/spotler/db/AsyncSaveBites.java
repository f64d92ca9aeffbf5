package com.alradex.spotler.db;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.api.model.BiteRead;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.api.model.CalendarItem;
import com.alradex.spotler.util.MessageFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores downloaded bites as inbox messages in the background and returns them wrapped.
 * A stored row keeps its favourite, expiry-days, new and read state; the bites are written in
 * one bulk replace, their calendar items saved and the message cache updated.
 */
public class AsyncSaveBites extends AsyncTask<Void, Void, List<BiteWrapped>> {

    private final List<Bite> mBites;

    /**
     * When set, the bites are stored as already read and not new.
     */
    private final boolean mMarkRead;

    /**
     * @param bites the bites to save
     * @param markRead true to store the bites as read and not new, false to store them as new
     */
    public AsyncSaveBites(List<Bite> bites, boolean markRead) {
        mBites = bites;
        mMarkRead = markRead;
    }

    @Override
    protected List<BiteWrapped> doInBackground(Void... params) {
        Context ctx = SpotlerApplication.getAppContext();
        List<BiteWrapped> result = new ArrayList<>();
        List<CalendarItem> calendarItems = new ArrayList<>();

        // The first entry only carries the insert-or-replace flag; the rows follow it.
        ContentValues[] valuesArray = new ContentValues[mBites.size() + 1];
        valuesArray[0] = new ContentValues();
        valuesArray[0].put(SpotlerContentProvider.SQL_INSERT_OR_REPLACE, true);
        int inc = 0;
        for (Bite bite : mBites) {
            BiteWrapped biteWrapped = new BiteWrapped(bite);
            BiteWrapped stored = MessageDBUtils.loadBiteWrapped(ctx, bite.getId());
            if (stored != null) {
                biteWrapped.isFavorite = stored.isFavorite;
                biteWrapped.whenFavorite = stored.whenFavorite;
                biteWrapped.lastExpiresDays = stored.lastExpiresDays;
                // A bite the app already had is not new again when a poll brings it once more.
                biteWrapped.isNew = stored.isNew;
                biteWrapped.biteRead = stored.biteRead;
            }
            if (mMarkRead) {
                biteWrapped.biteRead = BiteRead.READ;
                biteWrapped.isNew = false;
            }

            Pair<ContentValues, Boolean> pair = MessageDBUtils.getBiteWrappedContentValues(biteWrapped, true);
            // The row holds only the file marker for long bodies, so the body goes to its file.
            if (pair.second) {
                MessageFileUtil.save(ctx, bite.getId(), bite.getContent());
            }
            inc++;
            valuesArray[inc] = pair.first;

            if (bite.getCalendarItem() != null) {
                calendarItems.add(bite.getCalendarItem());
            }
            result.add(biteWrapped);
        }

        if (mBites.size() > 0) {
            ctx.getContentResolver().bulkInsert(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED, valuesArray);
        }
        CalendarDBUtils.insertOrUpdateCalendarItems(ctx, calendarItems);
        SpotlerApplication.getInstance().getMessageCache().cacheBatchUpdate(result);

        return result;
    }
}
