/*
 * Pages through one brand's bites, with a start page before them and an end page after them. Page
 * 0 is the start page, positions 1 to n hold the bites, and n + 1 is the end page. The start and
 * end pages are built only when first requested and then reused. Brand info, the bite list and the
 * interest counts are kept here and pushed to those pages if they already exist; a page built
 * later reads the latest values when it is created. forceSendUpdateForPosition builds an
 * ActiveMessage off the main thread and posts it on the injected bus.
 */
package com.alradex.spotler.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.api.model.BrandWrapped;
import com.alradex.spotler.api.model.Interest;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.event.ActiveMessage;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.ui.BrandInfo;
import com.alradex.spotler.ui.activity.MessageMenuController;
import com.alradex.spotler.ui.customview.AbstractEndPageView;
import com.alradex.spotler.ui.customview.AbstractStartAnimatedLayout;
import com.alradex.spotler.ui.customview.EndBrandMessagePageView;
import com.alradex.spotler.ui.customview.FirstLaunchStartBrandDetailsPageView;
import com.alradex.spotler.ui.customview.StartBrandDetailsPageView;
import com.alradex.spotler.util.MessageUtil;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

public class FastBrandAdapter extends GenericFastMessagesAdapter {
    @Inject
    Bus mBus;

    List<Bite> biteList;
    BrandInfo brandInfo;

    private MessageUtil.BrandStartPageListener brandStartPageListener;
    private MessageUtil.MoveToStartListener moveToStartListener;

    /**
     * Holds the (followed, total) interest counts for the start page, starting at (0, 0) until an
     * updateBrandInterests call replaces it.
     */
    Pair<Integer,Integer> interests = new Pair<>(0,0);

    @Override
    protected AbstractStartAnimatedLayout createStartPage() {
        AbstractStartAnimatedLayout startpage;
        // The first-launch flag is read only when the start page is created; after that the same
        // page is reused even if the flag changes.
        if (FirstLaunchPrefs.isFirstlaunchCompleted(getActivity())) {
            startpage = new StartBrandDetailsPageView(getActivity(), brandStartPageListener, brandInfo,interests);
        } else {
            startpage = new FirstLaunchStartBrandDetailsPageView(getActivity(), brandStartPageListener, brandInfo,interests);
        }
        return startpage;
    }

    @Override
    protected AbstractEndPageView createEndPage() {
        return new EndBrandMessagePageView(getActivity(), moveToStartListener, brandInfo);
    }

    @Override
    protected MessageMenuController.Mode getShareForBiteMode() {
        return MessageMenuController.Mode.BITES_FOR_BRAND;
    }

    public FastBrandAdapter(Activity activity, List<Bite> allBites, BrandInfo brandInfo, MessageUtil.BrandStartPageListener brandStartPageListener, MessageUtil.MoveToStartListener moveToStartListener, MessageUtil.ShowBrandNameListener showBrandNameListener) {
        // With no bites the base still gets 3, so 3 message views are pre-created; with 10 bites
        // it gets 10, which the base caps at 7.
        super(activity, (allBites.size()>0)?allBites.size():3, showBrandNameListener);
        Injector.inject(this);
        this.brandStartPageListener = brandStartPageListener;
        this.moveToStartListener = moveToStartListener;
        biteList = allBites;
        this.brandInfo = brandInfo;
    }

    public List<Bite> getBiteList() {
        return biteList;
    }

    public void setBiteList(List<Bite> biteList) {
        this.biteList = biteList;
        // The bite count goes into brandInfo before the end page is refreshed, so the end page
        // sees the new amount.
        brandInfo.setBitesAmount(biteList.size());
        tryUpdateEndPage();
    }

    @Override
    public void destroy() {
        brandStartPageListener = null;
        moveToStartListener = null;
        super.destroy();
    }

    @Override
    public int getCount() {
        // The ternary covers the whole sum: 0 bites give 1 page (the start page only), and 3 bites
        // give 5 pages (start, three bites, end).
        return (biteList.size()==0)?1:biteList.size() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
            if (getStartPage() == null) {
                setStartPage(createStartPage());
            }
            container.addView(getStartPage(), 0);
            view = getStartPage();
        } else {
            // With an empty list, getCount is 1, so only position 0 is requested and this end-page
            // branch is never reached.
            if (position == biteList.size() + 1) {
                if (getEndPage() == null) {
                    setEndPage(createEndPage());
                }
                container.addView(getEndPage(), 0);
                view = getEndPage();
            } else {
                // Position p shows bite p - 1; for example, position 1 shows the first bite. Its
                // view comes from the base's pool.
                view = loadBite(biteList.get(position - 1));
                container.addView(view, 0);
            }
        }
        return view;
    }

    public void updateBrandInfo(BrandInfo brand){
        this.brandInfo = brand;
        tryUpdateEndPage();
        if (getStartPage() != null) {
            ((StartBrandDetailsPageView) getStartPage()).setBrandInfo(brand);
        }
    }

    public void updateBrandInterests(List<String> interestsFollowed, List<Interest> interestList){
        int followed = interestsFollowed.size();
        int total = interestList.size();
        // A new Pair replaces the old one; for example, 2 followed of 5 gives (2, 5). A start page
        // created later gets this pair through createStartPage.
        interests = new Pair<>(followed, total);
        if (getStartPage() != null) {
            ((StartBrandDetailsPageView) getStartPage()).setInterests(interests);
        }
    }

    public void updateBrandInterests(BrandWrapped wrapped){
        int followed = wrapped.interestsFollowing.size();
        int total = wrapped.brand.interests.size();
        interests = new Pair<>(followed, total);
        if (getStartPage() != null) {
            ((StartBrandDetailsPageView) getStartPage()).setInterests(interests);
        }
    }

    private void tryUpdateEndPage() {
        // The end page is refreshed only when there is at least one bite.
        if (biteList.size() > 0) {
            if (getEndPage() != null) {
                ((EndBrandMessagePageView) getEndPage()).setBrandInfo(brandInfo);
            }
        }
    }

    public void setBrandAndMessagesLoaded(boolean loaded) {
        if (getStartPage() != null) {
            ((StartBrandDetailsPageView) getStartPage()).setBrandAndMessagesLoaded(loaded);
        }
    }

    public void forceSendUpdateForPosition(final int currentPosition) {
        new AsyncTask<Integer, Void, ActiveMessage>() {
            @Override
            protected ActiveMessage doInBackground(Integer... params) {
                ActiveMessage activeMessage;
                // A bite page gives its bite, with the favorite flag stored for it; the start and
                // end pages, and any page while there is no start page yet, give the mode alone.
                if (getStartPage() != null && currentPosition > 0 && currentPosition <= biteList.size()) {
                    Bite bite = biteList.get(currentPosition - 1);
                    // The cache is looked up by bite id. A missing entry counts as not favorite.
                    // Position 1 maps to biteList.get(0).
                    BiteWrapped stored = SpotlerApplication.getInstance().getMessageCache().get(bite.getId());
                    activeMessage = new ActiveMessage(bite, brandInfo.getBrandName(), stored != null && stored.isFavorite, getShareForBiteMode());
                } else {
                    activeMessage = new ActiveMessage(getShareForBiteMode());
                }
                return activeMessage;
            }

            @Override
            protected void onPostExecute(ActiveMessage activeMessage) {
                // onPostExecute runs on the main thread, so the bus receives the message there.
                mBus.post(activeMessage);
            }
        }.execute(currentPosition);
    }

    public Bite getBiteById(String id) {
        // A null or empty id returns null without a scan. Otherwise the first bite with an equal
        // id is returned, so with duplicate ids the earliest one wins.
        if (!TextUtils.isEmpty(id)) {
            for (Bite b : biteList) {
                if (b.getId().equals(id)) {
                    return b;
                }
            }
        }
        return null;
    }
}
