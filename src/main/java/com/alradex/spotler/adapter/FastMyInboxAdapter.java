/*
 * A multi-brand adapter for the inbox, with share mode MY_INBOX. The start page shows the loading
 * state and the number of new bites read from the message database. updateFirstPage may create the
 * start page before the pager asks for page 0, and instantiateItem then reuses that same page. The
 * end page takes the move-to-start listener.
 */
package com.alradex.spotler.adapter;

import android.app.Activity;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.PollItem;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.MessageDBUtils;
import com.alradex.spotler.ui.activity.MessageMenuController;
import com.alradex.spotler.ui.customview.AbstractEndPageView;
import com.alradex.spotler.ui.customview.EndMyInboxPageView;
import com.alradex.spotler.ui.customview.StartMyInboxPageView;
import com.alradex.spotler.ui.fragment.LoadMessagesState;
import com.alradex.spotler.ui.fragment.MyInboxFragment;
import com.alradex.spotler.util.MessageUtil;

import java.util.List;

public class FastMyInboxAdapter extends MultipleBrandFastMessagesAdapter {
    MessageUtil.RefreshNavigateToMessagesListener refreshNavigateToMessagesListener;
    MessageUtil.MoveToStartListener endPageListener;

    @Override
    public void destroy() {
        super.destroy();
        refreshNavigateToMessagesListener = null;
        endPageListener = null;
    }

    @Override
    protected MessageMenuController.Mode getShareForBiteMode() {
        return MessageMenuController.Mode.MY_INBOX;
    }

    public FastMyInboxAdapter(Activity activity, List<PollItem> allPollItems, MessageUtil.RefreshNavigateToMessagesListener loadMessagesListener, MessageUtil.MoveToStartListener endPageListener, MessageUtil.ShowBrandNameListener showBrandNameListener) {
        super(activity, allPollItems, showBrandNameListener);
        refreshNavigateToMessagesListener = loadMessagesListener;
        this.endPageListener = endPageListener;
        Injector.inject(this);
    }

    @Override
    protected StartMyInboxPageView createStartPage() {
        return new StartMyInboxPageView(refreshNavigateToMessagesListener, getActivity());
    }

    @Override
    protected AbstractEndPageView createEndPage() {
        return new EndMyInboxPageView(getActivity(), endPageListener);
    }

    /**
     * Other states pass through unchanged. For JUST_LOADED and ALREADY_LOADED, the new-bite count
     * is checked: if MyInboxFragment.ifNewBitesExist says there are none, the state becomes
     * NO_NEW_BITES; otherwise the count is set on the page before the state is.
     */
    public void updateFirstPage(LoadMessagesState state) {
        StartMyInboxPageView currentFirstPage = (StartMyInboxPageView) getStartPage();
        if (currentFirstPage == null) {
            currentFirstPage = createStartPage();
            setStartPage(currentFirstPage);
        }

        if (state == LoadMessagesState.JUST_LOADED || state == LoadMessagesState.ALREADY_LOADED) {
            // The database count is read on the calling thread.
            int newBitesAmount = MessageDBUtils.getInboxNewBitesCount(SpotlerApplication.getAppContext());
            if (!MyInboxFragment.ifNewBitesExist(newBitesAmount, state)) {
                state = LoadMessagesState.NO_NEW_BITES;
            } else {
                currentFirstPage.setNewBites(newBitesAmount);
            }
        }

        currentFirstPage.setState(state);
    }

    public void unlockStartPageButtons(){
        // Before the pager has created page 0 there is no start page, so the call does nothing.
        if (getStartPage() != null){
            ((StartMyInboxPageView)getStartPage()).unlockButtons();
        }
    }

}
