package com.alradex.spotler.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.BiteRead;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.api.model.BrandWrapped;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.db.MessageCache;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.ui.customview.notification.ButtonTopNotification;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.alradex.spotler.ui.fragment.BrandDetailsFragment;

import java.util.Date;

/**
 * Listeners shared by the message pages and their fragments, and the helpers for the inbox
 * notifications and the brand page opened from a message title.
 */
public final class MessageUtil {

    /**
     * Shown notifications hide themselves after this many ms unless the page changes first.
     */
    private static final int NOTIFICATION_HIDE_DELAY = 4000;

    private MessageUtil() {}

    /**
     * Opens the page of a brand stored in the local DB, on the back stack of the activity's
     * container. Nothing happens when the brand is not stored.
     */
    public static void goToSavedBrandPage(Activity activity, String brandId) {
        BrandWrapped brandWrapped = BrandDBUtils.loadBrand(activity, brandId);
        if (brandWrapped != null) {
            ActivityHelper.navigateTo((FragmentActivity) activity,
                    BrandDetailsFragment.newInstance(brandWrapped, false),
                    ActivityHelper.getContainerForActivity(activity));
        }
    }

    /**
     * Called when an inbox message page is selected. Hides the notices of the previous page, then
     * shows "you read all new messages" when the user has just gone past the new ones, or else the
     * expiry notice when the days left differ from the ones last shown for this bite (they are
     * stored then). The bite is marked read, and a shown notice hides after 4 s.
     */
    public static void processInboxNotifications(BiteWrapped biteWrapped, boolean wentThroughAllNew,
                                                 final ExtendedMoveToStartListener listener) {
        final Handler handler = listener.getHandler();
        final Runnable hideNotifRunnable = listener.getHideNotifRunnable();
        MessageCache messageCache = SpotlerApplication.getInstance().getMessageCache();

        clearNotifications(handler, hideNotifRunnable);

        boolean notificationShown = false;
        if (wentThroughAllNew) {
            ButtonTopNotification layoutAllNew = listener.getLayoutAllNew();
            layoutAllNew.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearNotifications(handler, hideNotifRunnable);
                    listener.moveToStartRequested(true);
                }
            });
            layoutAllNew.show();
            notificationShown = true;
        } else if (biteWrapped.bite.getExpirationDate() != null) {
            int daysToExpire = Util.getDaysToExpire(new Date(), biteWrapped.bite.getExpirationDate());
            if (daysToExpire != biteWrapped.lastExpiresDays) {
                SimpleTopNotification layoutExpire = listener.getLayoutExpire();
                Resources res = layoutExpire.getResources();
                if (daysToExpire == 0) {
                    layoutExpire.setSimpleMessage(res.getString(R.string.notif_bite_expires_today));
                } else {
                    layoutExpire.setSimpleMessage(res.getQuantityString(
                            R.plurals.notif_bite_expires_in_days, daysToExpire, daysToExpire));
                }
                layoutExpire.show();
                notificationShown = true;
                messageCache.setDaysToExpire(biteWrapped.bite.getId(), daysToExpire);
            }
        }

        if (biteWrapped.biteRead != BiteRead.READ) {
            messageCache.markBiteRead(biteWrapped.bite.getId(), BiteRead.READ);
        }

        if (notificationShown) {
            handler.postDelayed(hideNotifRunnable, NOTIFICATION_HIDE_DELAY);
        }
    }

    /**
     * Drops a pending hide and hides the notifications at once.
     */
    public static void clearNotifications(Handler handler, Runnable hideNotifRunnable) {
        handler.removeCallbacks(hideNotifRunnable);
        hideNotifRunnable.run();
    }

    public interface ShowBrandNameListener {
        void showBrandName();
    }

    public interface MoveToStartListener {
        /**
         * @param forceReload true to also check for new messages once at the start page
         */
        void moveToStartRequested(boolean forceReload);
    }

    public interface NavigateToMessagesListener {
        void onNavigateToMessagesClick();
    }

    public interface RefreshNavigateToMessagesListener {
        void onRefreshClick();

        void onNavigateToMessagesClick();
    }

    /**
     * The inbox: gives processInboxNotifications its notifications, its handler and the runnable
     * that hides them.
     */
    public interface ExtendedMoveToStartListener extends MoveToStartListener {
        SimpleTopNotification getLayoutExpire();

        ButtonTopNotification getLayoutAllNew();

        Handler getHandler();

        Runnable getHideNotifRunnable();
    }

    public interface BrandStartPageListener {
        void onFollowBrandClick();

        void onUnfollowBrandClick();

        void subscribeTestgroup();

        void onInterestsClick();
    }
}
