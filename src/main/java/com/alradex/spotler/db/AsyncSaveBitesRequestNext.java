package com.alradex.spotler.db;

import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.event.message.LoadNextMessagesBatchEvent;
import com.alradex.spotler.event.message.LoadNextMessagesBatchEventOk;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

/**
 * Subclass of {@link AsyncSaveBites}.
 * When saving is done, posts the saved bites together with the next start index,
 * and then posts a request for the next batch of messages.
 */
public class AsyncSaveBitesRequestNext extends AsyncSaveBites {

    private LoadNextMessagesBatchEvent event;

    private int nextStartFrom = 0;

    @Inject
    Bus mBus;

    /**
     * @param bites the bites to save
     * @param event the batch load event that triggered this save
     * @param nextStartFrom the index to start the next batch from
     */
    public AsyncSaveBitesRequestNext(List<Bite> bites, final LoadNextMessagesBatchEvent event,
                                     int nextStartFrom) {
        super(bites, false);
        // This fills mBus, and onPostExecute relies on it. Without it, posting would hit a null
        // field.
        Injector.inject(this);
        this.event = event;
        this.nextStartFrom = nextStartFrom;
    }

    @Override
    protected void onPostExecute(List<BiteWrapped> bites) {
        // The result for this batch is posted before the request for the next batch, so
        // subscribers get these bites before the next load is asked for.
        mBus.post(new LoadNextMessagesBatchEventOk(bites, event.isRetryBatchLoad, event.isRetryBitePoll,
                nextStartFrom));
        // Reuses the triggering event's poll items and retry flags, and passes
        // nextStartFrom as the new starting index.
        mBus.post(new LoadNextMessagesBatchEvent(event.bitePollItemList, event.isRetryBatchLoad, event.isRetryBitePoll,
                nextStartFrom));
    }

}
