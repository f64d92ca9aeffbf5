/*
 * An abstract pager base that owns the start and end pages, a pool of reusable MessageViews and
 * the current primary page. Subclasses supply the page factories, the share mode, getCount and
 * instantiateItem, and they call loadBite for bite pages. destroyItem returns message views to the
 * pool for later loadBite calls. setPrimaryItem, startAdapter and stopAdapter start and stop
 * animation, stats and sidebar hints as the shown page changes. destroy releases everything and
 * drops the activity, so the adapter cannot build views after it.
 */
package com.alradex.spotler.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.ui.activity.MessageMenuController;
import com.alradex.spotler.ui.customview.AbstractEndPageView;
import com.alradex.spotler.ui.customview.AbstractStartAnimatedLayout;
import com.alradex.spotler.ui.customview.ISidebarAnimated;
import com.alradex.spotler.ui.customview.MessageView;
import com.alradex.spotler.util.MessageUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

public abstract class GenericFastMessagesAdapter extends PagerAdapter {

    private AbstractStartAnimatedLayout startPage;
    private AbstractEndPageView endPage;

    /**
     * This set records every MessageView created, pooled or on screen, so destroy can reach each
     * one.
     */
    private Collection<MessageView> messageViewsCreated = new HashSet<>();

    /**
     * Views are taken from the tail by loadBite and added back at the tail by destroyItem, so the
     * most recently released view is reused first.
     */
    protected LinkedList<MessageView> viewPool;

    private Activity activity;

    public void setStartPage(AbstractStartAnimatedLayout startPage) {
        this.startPage = startPage;
    }

    public void setEndPage(AbstractEndPageView endPage) {
        this.endPage = endPage;
    }

    public Activity getActivity() {
        return activity;
    }

    private MessageUtil.ShowBrandNameListener showBrandNameListener;

    public GenericFastMessagesAdapter(Activity activity, int pages, MessageUtil.ShowBrandNameListener showBrandNameListener) {
        Injector.inject(this);
        this.activity = activity;
        this.showBrandNameListener = showBrandNameListener;
        viewPool = new LinkedList<>();

        // Pre-create at most 7 message views for the pool
        for (int i = 0; i < ((pages < 7) ? pages : 7); i++) {
            MessageView v = new MessageView(getActivity());
            v.setShowBrandNameListener(showBrandNameListener);
            messageViewsCreated.add(v);
            viewPool.add(v);
        }
    }

    protected AbstractStartAnimatedLayout getStartPage() {
        return startPage;
    }

    protected AbstractEndPageView getEndPage() {
        return endPage;
    }

    protected abstract AbstractStartAnimatedLayout createStartPage();

    protected abstract AbstractEndPageView createEndPage();

    protected abstract MessageMenuController.Mode getShareForBiteMode();

    private View mCurrentView;

    protected View loadBite(Bite bite) {
        View rowView;
        // When the pool is empty, a fresh view is created and registered, so destroy still reaches
        // it.
        if (viewPool.size() > 0) {
            rowView = viewPool.pollLast();
        } else {
            rowView = new MessageView(getActivity());
            messageViewsCreated.add((MessageView) rowView);
            ((MessageView) rowView).setShowBrandNameListener(showBrandNameListener);
        }
        ((MessageView) rowView).loadBite(bite);
        return rowView;
    }

    public void destroy() {
        stopCurrentViewStats();
        if (startPage != null) {
            startPage.destroy();
            // After being destroyed, each page is handed to the leak watcher.
            SpotlerApplication.getRefWatcher().watch(startPage);
        }
        if (endPage != null) {
            endPage.destroy();
            SpotlerApplication.getRefWatcher().watch(endPage);
        }
        for (MessageView v : messageViewsCreated) {
            v.destroy();
        }
        viewPool.clear();
        showBrandNameListener = null;
        activity = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The start page and end page are kept by the adapter and only detached. Any other object
        // is treated as a MessageView: it goes back to the pool with its webviews cleared.
        if (position != 0 && !(object instanceof AbstractEndPageView)) {
            MessageView view = (MessageView) object;
            container.removeView(view);
            viewPool.add(view);
            view.clearWebviews();
        } else {
            View view = (View) object;
            container.removeView(view);
        }
    }


    /**
     * Each page's key object is the page view itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void startAdapter() {
        // This resumes after stopAdapter. The start-page sidebar is shown only when there are more
        // than 1 page, so with no bites (getCount 1) it stays hidden.
        if (mCurrentView != null && mCurrentView instanceof MessageView) {
            ((MessageView) mCurrentView).startStats();
        }
        if (mCurrentView instanceof ISidebarAnimated) {
            if (mCurrentView instanceof AbstractEndPageView) {
                showSidebar(1);
            } else if (getCount() > 1) {
                showSidebar(0);
            }
        }
    }

    public void stopAdapter() {
        stopCurrentViewStats();
        hideSidebars();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        View newView = (View) object;
        // Calls repeated for the same page do nothing. The old view's stats and animation stop
        // before the switch, so only one message view runs at a time.
        if (this.mCurrentView != newView) {
            stopCurrentViewStats();

            if (mCurrentView instanceof MessageView) {
                ((MessageView) mCurrentView).stopAnimation();
            }
            mCurrentView = newView;
            // All message views attached to the container are reset to their main card, including
            // the neighbours the pager keeps.
            scrollPrevToMainCard(container);
            if (mCurrentView instanceof MessageView) {
                ((MessageView) mCurrentView).startAnimation();
                ((MessageView) mCurrentView).startStats();
            }
        }
    }

    private void stopCurrentViewStats() {
        if (mCurrentView instanceof MessageView) {
            ((MessageView) mCurrentView).stopStats();
        }
    }


    static void scrollPrevToMainCard(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof MessageView) {
                ((MessageView) container.getChildAt(i)).scrollToMainCard();
            }
        }
    }

    public void showSidebar(int position) {
        // Each flag lets its animation run once until hideSidebars resets it. Position 0 targets
        // the start page, and any other position targets the end page.
        if (!isSidebarRightAnimShown && getStartPage() != null && position == 0) {
            getStartPage().showSidebarAnimation();
            isSidebarRightAnimShown = true;
        } else if (!isSidebarLeftAnimShown && getEndPage() != null && position != 0) {
            getEndPage().showSidebarAnimation();
            isSidebarLeftAnimShown = true;
        }
    }

    public void hideSidebars() {
        if (isSidebarRightAnimShown && getStartPage() != null) {
            getStartPage().stopAndHideSidebar();
            isSidebarRightAnimShown = false;
        }
        if (isSidebarLeftAnimShown && getEndPage() != null) {
            if (getEndPage().getHandler() != null) {
                // Pending callbacks on the end page's handler are cleared before its sidebar is
                // hidden.
                getEndPage().getHandler().removeCallbacksAndMessages(null);
            }
            getEndPage().stopAndHideSidebar();
            isSidebarLeftAnimShown = false;
        }
    }

    private boolean isSidebarLeftAnimShown;
    private boolean isSidebarRightAnimShown;

    @Override
    public int getItemPosition(Object item) {
        // When a start page exists, every other item reports POSITION_NONE, so a data change makes
        // the pager drop it and instantiate it again while the start page stays. With no start
        // page, every item is unchanged.
        if (getStartPage() != null && !item.equals(getStartPage())) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }


}
