/*
 * Lists the calendar items stored in the local database and opens a tapped item's message in the
 * main container. onCreate injects the bus, onCreateView finds the list, and onStart registers on
 * the bus and fills the list. onStop unregisters, so reloads triggered by the bus reach the
 * fragment only while it is started. Each reload builds a new adapter from a fresh database read
 * instead of changing the old one.
 */
package com.alradex.spotler.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.adapter.CalendarItemsAdapter;
import com.alradex.spotler.api.model.CalendarItemWrapped;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.CalendarDBUtils;
import com.alradex.spotler.event.message.LoadAllBatchesFinished;
import com.alradex.spotler.ui.ActivityHelper;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Events: the stored calendar items by day. A row opens its message (CalendarMessageFragment). The
 * list is read again when it shows and when downloaded messages have been stored.
 */
public class CalendarFragment extends Fragment implements CalendarItemsAdapter.CalendarElementClickCallback {

    /**
     * Injected in onCreate, so it is null before then; onStart and onStop rely on onCreate having
     * run first.
     */
    @Inject
    Bus mBus;

    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        mListView = (ListView) rootView.findViewById(R.id.list_calendar);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mBus.register(this);
        showCalendarItems();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call in onStart, so a stopped fragment gets no bus events and
        // does not touch its list.
        mBus.unregister(this);
    }

    private void showCalendarItems() {
        // The read runs on the calling thread, and the new adapter replaces the old one. This
        // fragment is the click callback, so taps reach click below.
        mListView.setAdapter(new CalendarItemsAdapter(getActivity(),
                CalendarDBUtils.loadCalendarItems(SpotlerApplication.getAppContext()), this));
    }

    /**
     * Messages downloaded meanwhile may bring calendar items.
     */
    @Subscribe
    public void onLoadAllBatchesFinished(LoadAllBatchesFinished event) {
        showCalendarItems();
    }

    @Override
    public void click(CalendarItemWrapped calendarItem) {
        // Uses the three-argument navigateTo form, while the drawer passes an extra false.
        ActivityHelper.navigateTo(getActivity(), CalendarMessageFragment.newInstance(calendarItem), R.id.container_main);
    }
}
