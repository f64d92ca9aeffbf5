/*
 * A multi-brand adapter for favorites. Its start page shows the number of poll items, its end page
 * takes the move-to-start listener, and its share mode is FAVORITES. The two listeners are cleared
 * in destroy before the base tears down its pages and views.
 */
package com.alradex.spotler.adapter;

import android.app.Activity;

import com.alradex.spotler.api.model.PollItem;
import com.alradex.spotler.ui.activity.MessageMenuController;
import com.alradex.spotler.ui.customview.AbstractEndPageView;
import com.alradex.spotler.ui.customview.AbstractStartAnimatedLayout;
import com.alradex.spotler.ui.customview.EndMyFavoritesPageView;
import com.alradex.spotler.ui.customview.StartMyFavoritesPageView;
import com.alradex.spotler.util.MessageUtil;

import java.util.List;

public class FastFavoritesAdapter extends MultipleBrandFastMessagesAdapter {

    private MessageUtil.MoveToStartListener moveToStartListener;
    private MessageUtil.NavigateToMessagesListener navigateToMessagesListener;

    @Override
    protected MessageMenuController.Mode getShareForBiteMode() {
        return MessageMenuController.Mode.FAVORITES;
    }

    public FastFavoritesAdapter(Activity activity, List<PollItem> allBites, MessageUtil.MoveToStartListener moveToStartListener, MessageUtil.NavigateToMessagesListener navigateToMessagesListener, MessageUtil.ShowBrandNameListener showBrandNameListener) {
        super(activity, allBites, showBrandNameListener);
        this.moveToStartListener = moveToStartListener;
        this.navigateToMessagesListener = navigateToMessagesListener;
    }

    @Override
    protected AbstractStartAnimatedLayout createStartPage() {
        // The count is read only when the start page is first created. A list set later through
        // setBiteAllPollItemList does not change the count on the existing page.
        return new StartMyFavoritesPageView(getActivity(), navigateToMessagesListener, getBiteAllPollItemList().size());
    }

    @Override
    protected AbstractEndPageView createEndPage() {
        return new EndMyFavoritesPageView(getActivity(), moveToStartListener);
    }

    @Override
    public void destroy() {
        moveToStartListener = null;
        // The listeners are cleared before super.destroy, so the pages being destroyed no longer
        // hold callbacks into this adapter.
        navigateToMessagesListener = null;
        super.destroy();
    }

}
