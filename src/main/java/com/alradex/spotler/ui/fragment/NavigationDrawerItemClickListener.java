package com.alradex.spotler.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the clicked row position to selectItem. The view and row id are ignored.
 */
class NavigationDrawerItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The navigation drawer fragment.
     */
    final NavigationDrawerFragment fragment;

    /**
     * Instantiates a new navigation drawer item click listener.
     *
     * @param fragment
     *            the fragment
     */
    NavigationDrawerItemClickListener(final NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectItem(position);
    }
}
