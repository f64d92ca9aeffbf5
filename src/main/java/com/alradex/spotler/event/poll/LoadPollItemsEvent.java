/*
 * Holds the four parameters of a poll-items load, isForReloadBrand, dateFrom, isRetry and pollOld,
 * in public final fields set once by the constructor.
 */
package com.alradex.spotler.event.poll;

import java.util.Date;

public class LoadPollItemsEvent {

    public final boolean isForReloadBrand;
    public final Date dateFrom;
    public final boolean isRetry;
    public final boolean pollOld;

    public LoadPollItemsEvent(boolean isForReloadBrand, Date dateFrom, boolean isRetry, boolean pollOld) {
        this.isForReloadBrand = isForReloadBrand;
        this.dateFrom = dateFrom;
        this.isRetry = isRetry;
        this.pollOld = pollOld;
    }
}
