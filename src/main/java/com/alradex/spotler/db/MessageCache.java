package com.alradex.spotler.db;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.BiteRead;
import com.alradex.spotler.api.model.BiteStatus;
import com.alradex.spotler.api.model.BiteWrapped;

import java.util.Date;
import java.util.List;

/**
 * LRU cache of BiteWrapped keyed by bite id, in front of MessageDBUtils. The mark and set methods
 * write to both the cache and the database.
 */
public class MessageCache {
    private static final String TAG = MessageCache.class.getName();

    /**
     * The budget is counted in the units of getBiteWrappedSize, which are characters, and is
     * scaled by screen density. For example, a density of 2.0 gives 1024*1024*10*2 = 20,971,520.
     */
    private final int cacheSize = (int) (1024 * 1024 * 10 * SpotlerApplication.getAppContext().getResources().getDisplayMetrics().density);
    private LruCache<String, BiteWrapped> biteWrappedLruCache = new LruCache<String, BiteWrapped>(cacheSize) {
        @Override
        protected int sizeOf(String key, BiteWrapped biteWrapped) {
            // LruCache records this size when an entry is put. Changing a cached entry's content
            // without putting it again skews the running total.
            return getBiteWrappedSize(biteWrapped);
        }
    };

    public synchronized Uri update(BiteWrapped biteWrapped) {
        Uri updateUri = null;
        // When an equal object is already cached, the database write is skipped and null is
        // returned. Otherwise the cache is updated first, and the Uri from the insert or update is
        // returned.
        if (!biteWrapped.equals(biteWrappedLruCache.get(biteWrapped.bite.getId()))) {
            biteWrappedLruCache.put(biteWrapped.bite.getId(), biteWrapped);
            updateUri = MessageDBUtils.insertOrUpdateBiteWrapped(SpotlerApplication.getAppContext(), biteWrapped);
        }
        return updateUri;
    }

    /**
     * Only the cache is filled here; nothing is written to the database. An empty list does
     * nothing.
     */
    public synchronized void cacheBatchUpdate(List<BiteWrapped> biteWrappedList) {
        for (BiteWrapped biteWrapped : biteWrappedList) {
            biteWrappedLruCache.put(biteWrapped.bite.getId(), biteWrapped);
        }
    }

    /**
     * The first lookup runs outside the lock. Two threads that both miss can each load from the
     * database, and the later put wins. Returns null when the bite is in neither the cache nor the
     * database.
     */
    public BiteWrapped get(String id) {
        BiteWrapped biteWrapped = biteWrappedLruCache.get(id);
        if (biteWrapped == null) {
            synchronized (this) {
                biteWrapped = MessageDBUtils.loadBiteWrapped(SpotlerApplication.getAppContext(), id);
                if (biteWrapped != null) {
                    // Content is filled in before the put, so the cached size includes it.
                    if (TextUtils.isEmpty(biteWrapped.bite.getContent())) {
                        biteWrapped.bite.setContent(MessageDBUtils.loadBiteContent(SpotlerApplication.getAppContext(), id));
                    }
                    biteWrappedLruCache.put(biteWrapped.bite.getId(), biteWrapped);
                }
            }
        }
        return biteWrapped;
    }

    /**
     * Clears expired bites and calendar items and removes them from the cache also
     */
    public synchronized void clearExpiredBitesAndCalendars() {
        // Rows are deleted first, and only the ids that were deleted are evicted from the cache.
        List<String> messagesToDelete = MessageDBUtils.clearExpiredBitesAndCalendarItems(SpotlerApplication.getAppContext());
        for (String biteId : messagesToDelete) {
            biteWrappedLruCache.remove(biteId);
        }
    }

    /**
     * Marks the given bite as favorite or not, in the cache and in the database
     *
     * @param biteLocalId       - bite ID
     * @param isFavorite        - favorite state to set
     * @param whenChangedStatus - the date when the change was made
     */
    public int markBiteFavorite(String biteLocalId, boolean isFavorite, Date whenChangedStatus) {
        // This method is not synchronized. It changes the cached object in place, and the database
        // is updated even when the bite is not cached.
        BiteWrapped biteWrapped = biteWrappedLruCache.get(biteLocalId);
        if (biteWrapped != null) {
            biteWrapped.isFavorite = isFavorite;
            biteWrapped.whenFavorite = whenChangedStatus;
        }
        return MessageDBUtils.markBiteFavorite(SpotlerApplication.getAppContext(), biteLocalId, isFavorite, whenChangedStatus);
    }

    /**
     * Sets the read state of the given bite, in the cache and in the database
     *
     * @param biteLocalId - bite ID
     * @param biteRead    - status to set
     */
    public int markBiteRead(String biteLocalId, BiteRead biteRead) {
        BiteWrapped biteWrapped = biteWrappedLruCache.get(biteLocalId);
        if (biteWrapped != null) {
            biteWrapped.biteRead = biteRead;
        }
        return MessageDBUtils.markBiteRead(SpotlerApplication.getAppContext(), biteLocalId, biteRead);
    }

    /**
     * Sets the status of the given bite, in the cache and in the database
     *
     * @param biteLocalId - bite ID
     * @param biteStatus  - status of the bite to set
     */
    public int markBiteStatus(String biteLocalId, BiteStatus biteStatus) {
        BiteWrapped biteWrapped = biteWrappedLruCache.get(biteLocalId);
        if (biteWrapped != null) {
            biteWrapped.biteStatus = biteStatus;
        }
        return MessageDBUtils.markBiteStatus(SpotlerApplication.getAppContext(), biteLocalId, biteStatus);
    }


    /**
     * The same in-place cache update as above, then the database write. The result of
     * MessageDBUtils is returned unchanged.
     */
    public int setDaysToExpire(String biteLocalId, int daysToExpire) {
        BiteWrapped biteWrapped = biteWrappedLruCache.get(biteLocalId);
        if (biteWrapped != null) {
            biteWrapped.lastExpiresDays = daysToExpire;
        }
        return MessageDBUtils.setDaysToExpire(SpotlerApplication.getAppContext(), biteLocalId, daysToExpire);
    }

    // Cache entry size: 1 plus the lengths of content and detail content
    public static int getBiteWrappedSize(BiteWrapped value) {
        // Starts at 1 so an entry without text still counts. Content of 200 characters plus detail
        // content of 800 gives 1001. A null bite gives 1.
        int result = 1;
        if (value.bite != null) {
            if (!TextUtils.isEmpty(value.bite.getContent())) {
                result += value.bite.getContent().length();
            }
            if (!TextUtils.isEmpty(value.bite.getDetailContent())) {
                result += value.bite.getDetailContent().length();
            }
        }
        return result;
    }
}
