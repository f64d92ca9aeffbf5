package com.alradex.spotler.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarDrawerToggle;

/**
 * Switches toolbar navigation between back and drawer modes whenever the back stack changes.
 */
class MainActivity$1 implements FragmentManager.OnBackStackChangedListener {
    final MainActivity activity;
    final ActionBarDrawerToggle drawerToggle;

    MainActivity$1(MainActivity activity, ActionBarDrawerToggle toggle) {
        this.activity = activity;
        this.drawerToggle = toggle;
    }

    @Override
    public void onBackStackChanged() {
    	
        int backStackEntryCount = activity.getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            // fragments on the back stack: navigation pops back instead of showing the drawer indicator
            drawerToggle.setDrawerIndicatorEnabled(false);
            // A new listener is attached on each change while entries remain; each click pops only
            // one entry.
            drawerToggle.setToolbarNavigationClickListener(new MainActivity$1$1(this));
        } else {
            // Only an empty back stack hands navigation back to the default burger item.
            activity.showDefaultBurgerItem();
        }
    }
}
