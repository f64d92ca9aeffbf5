/*
 * Builds the drawer list from SideMenuAdapter's rows plus one footer row, and turns a tapped
 * position into the screen it shows. onCreateView installs a click listener that is given the
 * fragment. selectItem clears the back stack, puts the chosen fragment into container_main, sets
 * MainActivity's title and closes the drawer. The position constants must follow the adapter's row
 * order, with the footer counted right after the adapter's rows.
 */
package com.alradex.spotler.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.adapter.SideMenuAdapter;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.activity.SearchBrandActivity;

/**
 * The drawer of MainActivity: the rows of SideMenuAdapter and, below them, Information. A row
 * replaces the screen in container_main; search brand opens its own activity.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * selectItem switches on the raw list position, so these values must match the order of the
     * rows SideMenuAdapter shows.
     */
    private static final int ITEM_INBOX = 0;
    private static final int ITEM_SAVED_MESSAGES = 1;
    private static final int ITEM_EVENTS = 2;
    private static final int ITEM_MY_BRANDS = 3;
    private static final int ITEM_SEARCH_BRAND = 4;
    /**
     * The footer row, right after the adapter's rows.
     */
    private static final int ITEM_INFORMATION = 5;

    private ListView mDrawerListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // The list is passed as the parent only to get layout params; attachToRoot is false
        // because addFooterView attaches the row itself.
        View rowInformation = inflater.inflate(R.layout.row_sidemenu, mDrawerListView, false);
        ((TextView) rowInformation.findViewById(R.id.text_sidemenu)).setText(R.string.title_menu_information);
        ((ImageView) rowInformation.findViewById(R.id.image_sidemenu)).setImageResource(R.drawable.selector_sidemenu_icon_information);
        // Added before setAdapter, because older platforms reject addFooterView once an adapter is
        // set. The true flag makes the row selectable, so its clicks reach the listener as
        // position 5.
        mDrawerListView.addFooterView(rowInformation, null, true);

        mDrawerListView.setAdapter(new SideMenuAdapter(getActivity()));
        mDrawerListView.setOnItemClickListener(new NavigationDrawerItemClickListener(this));
        return mDrawerListView;
    }

    /**
     * Shows the screen of the row at this position and closes the drawer.
     */
    public void selectItem(int position) {
        FragmentActivity activity = getActivity();
        // Stays null for search brand and for any unknown position, which skips the screen swap
        // but still closes the drawer.
        Fragment fragment = null;
        int title = 0;
        switch (position) {
            case ITEM_INBOX:
                // Until the first launch is completed, the inbox row shows the first-launch
                // variant instead of the normal inbox.
                fragment = FirstLaunchPrefs.isFirstlaunchCompleted(activity)
                        ? MyInboxFragment.newInstance(false) : new FirstLaunchMyInboxFragment();
                title = R.string.title_menu_new_messages;
                break;
            case ITEM_SAVED_MESSAGES:
                fragment = new MyFavoritesFragment();
                title = R.string.title_menu_saved_messages;
                break;
            case ITEM_EVENTS:
                fragment = new CalendarFragment();
                title = R.string.title_menu_events;
                break;
            case ITEM_MY_BRANDS:
                fragment = BrandsListFragment.newInstance();
                title = R.string.title_menu_my_brands;
                break;
            case ITEM_SEARCH_BRAND:
                // Opens on top of MainActivity, so no row is checked and the title is not changed.
                startActivity(new Intent(activity, SearchBrandActivity.class));
                break;
            case ITEM_INFORMATION:
                fragment = InformationFragment.newInstance();
                title = R.string.title_menu_information;
                break;
        }

        if (fragment != null) {
            // The checked row is set by position, including the footer at 5.
            mDrawerListView.setItemChecked(position, true);
            // Drawer screens are top level: whatever was opened on top of the last one goes, at
            // once, so the screen it uncovers sets its title before this row's title is set.
            activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ActivityHelper.navigateTo(activity, fragment, false, R.id.container_main);
            ((MainActivity) activity).setNewTitle(getString(title));
        }

        // Looked up on the activity each time; this assumes the host's layout holds drawer_layout,
        // and the cast above assumes the host is MainActivity.
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}
