/*
 * A base for adapters over poll items that may come from several brands. Each item's id is looked
 * up in the application message cache to get the bite shown on its page. The page layout matches
 * the single-brand adapter: start page, one page per item, then end page.
 * forceSendUpdateForPosition builds the ActiveMessage in the background and posts it on the
 * injected bus.
 */
package com.alradex.spotler.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.api.model.PollItem;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.event.ActiveMessage;
import com.alradex.spotler.util.MessageUtil;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

public abstract class MultipleBrandFastMessagesAdapter extends GenericFastMessagesAdapter {
    @Inject
    Bus mBus;

    List<PollItem> biteAllPollItemList;

    public List<PollItem> getBiteAllPollItemList() {
        return biteAllPollItemList;
    }

    /**
     * Only the list is replaced here; the pager is not notified.
     */
    public void setBiteAllPollItemList(List<PollItem> biteAllPollItemList) {
        this.biteAllPollItemList = biteAllPollItemList;
    }


    public MultipleBrandFastMessagesAdapter(Activity activity, List<PollItem> allBites, MessageUtil.ShowBrandNameListener showBrandNameListener) {
        // The pool size is the item count, capped at 7 by the base. An empty list pre-creates no
        // views, and views are then made when needed.
        super(activity,allBites.size(), showBrandNameListener);
        Injector.inject(this);
        handler = new Handler();
        biteAllPollItemList = allBites;
    }

    private Handler handler;

    public int getCount() {
        // 0 items give 1 page, and 4 items give 6 pages.
        return (biteAllPollItemList.size()==0)?1:biteAllPollItemList.size() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        if (position == 0) {
            if (getStartPage() == null) {
                setStartPage(createStartPage());
            }
            container.addView(getStartPage(), 0);
            view = getStartPage();
        } else {
            if (position == biteAllPollItemList.size() + 1) {
                if (getEndPage() == null) {
                    setEndPage(createEndPage());
                }
                container.addView(getEndPage(), 0);
                view = getEndPage();
            } else {

                // Position p shows item p - 1.
                String biteId = biteAllPollItemList.get(position-1).getId();

                // The bite is dereferenced without a check, so every listed id needs an entry in
                // the message cache.
                BiteWrapped wrapped = SpotlerApplication.getInstance().getMessageCache().get(biteId);
                View rowView = loadBite(wrapped.bite);
                container.addView(rowView, 0);
                view = rowView;
            }
        }
        return view;
    }


    public void forceSendUpdateForPosition(final int currentPosition) {
        new AsyncTask<Integer, Void, ActiveMessage>() {
            @Override
            protected ActiveMessage doInBackground(Integer... params) {
                ActiveMessage activeMessage;
                // Each subclass gives its own mode. A bite page gives its bite from the message
                // cache; the start and end pages, and any page while there is no start page yet,
                // give the mode alone.
                if (getStartPage() != null && currentPosition > 0 && currentPosition <= biteAllPollItemList.size()) {
                    BiteWrapped wrapped = SpotlerApplication.getInstance().getMessageCache().get(biteAllPollItemList.get(currentPosition - 1).getId());
                    // The brand name is read from the database by brand id while still on the
                    // background thread.
                    activeMessage = new ActiveMessage(wrapped, BrandDBUtils.getBrandName(SpotlerApplication.getAppContext(), wrapped.bite.getBrandId()), getShareForBiteMode());
                } else {
                    activeMessage = new ActiveMessage(getShareForBiteMode());
                }
                return activeMessage;
            }

            @Override
            protected void onPostExecute(ActiveMessage activeMessage) {
                // The message is posted from onPostExecute on the main thread.
                mBus.post(activeMessage);
            }
        }.execute(currentPosition);
    }

}
