package com.alradex.spotler.util;

import android.view.MenuItem;

import com.alradex.spotler.R;
import com.alradex.spotler.event.ActiveMessage;

/**
 * Helpers for the message menu items.
 */
public final class MenuUtil {

    private MenuUtil() {}

    /**
     * Shows on the favorite item whether the message is saved: its icon and its checked state.
     */
    public static void updateFavoriteItem(MenuItem itemFavorite, boolean isFavorite) {
        itemFavorite.setChecked(isFavorite);
        itemFavorite.setIcon(isFavorite ? R.drawable.ic_menu_favorite_on : R.drawable.ic_menu_favorite_off);
    }

    /**
     * Called after a press has toggled the message's favorite flag; the item follows the new flag.
     */
    public static void processFavoritePress(MenuItem itemFavorite, ActiveMessage activeMessage) {
        updateFavoriteItem(itemFavorite, activeMessage.isFavorite());
    }
}
