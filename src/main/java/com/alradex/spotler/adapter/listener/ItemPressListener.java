/*
 * Callbacks for a short or long press on a list row, given its position.
 */
package com.alradex.spotler.adapter.listener;

public interface ItemPressListener {

    void onListItemShortPress(int position);
    void onListItemLongPress(int position);

}
