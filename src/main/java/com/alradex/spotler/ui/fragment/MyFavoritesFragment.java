/*
 * Pages through the saved favorite items, read from the database when the view is created. Bus
 * registration and the adapter's start/stop both span onStart to onStop. Selecting a page sets the
 * header title to that item's brand and makes the title open the brand page. Scroll offsets drive
 * the sidebar animation. Listener callbacks let the adapter jump to the first page or advance one.
 */
package com.alradex.spotler.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.adapter.FastFavoritesAdapter;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.api.model.PollItem;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.db.MessageDBUtils;
import com.alradex.spotler.util.MessageUtil;
import com.alradex.spotler.util.SidebarAnimationUtil;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

public class MyFavoritesFragment extends ViewPagerFragment implements MessageUtil.MoveToStartListener, MessageUtil.NavigateToMessagesListener {

	/**
	 * Filled by Injector.inject in onCreate, which runs before onStart registers it.
	 */
	@Inject Bus mBus;

    private FastFavoritesAdapter adapter;
	private ViewPager viewPager;
	private ViewGroup rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Injector.inject(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_my_favorites, container, false);
        initBrandHeader(rootView);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_favorite_bites);
		// Keeps three pages on each side of the current one alive, so nearby pages are not rebuilt
		// while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageMargin(
				getResources().getDimensionPixelSize(R.dimen.viewpager_page_margin));
		viewPager.setPageMarginDrawable(android.R.color.black);

        // The favorites list is read once per view creation and handed to the adapter.
        List<PollItem> favoritePollItems = MessageDBUtils.loadBiteFavoriteItemList(SpotlerApplication.getAppContext());
        adapter = new FastFavoritesAdapter(getActivity(), favoritePollItems, this, this, this);
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
                // The first and last pages are excluded, and page p maps to list index p-1. With
                // getCount() of 5, pages 1 to 3 map to indices 0 to 2, while pages 0 and 4 leave
                // the title unchanged.
                if (position > 0 && position < adapter.getCount() - 1) {
                    final String msgId = adapter.getBiteAllPollItemList().get(position-1).getId();
                    // The full item is taken from the application's message cache by id to reach
                    // its brand id.
                    final BiteWrapped biteWrapped = SpotlerApplication.getInstance().getMessageCache().get(msgId);
                    final String brandName = BrandDBUtils.getBrandName(SpotlerApplication.getAppContext(), biteWrapped.bite.getBrandId());
                    setMessageTitle(brandName);
                    // The listener is replaced on each selection, so tapping the title always
                    // opens the brand of the page now shown.
                    textMessageTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageUtil.goToSavedBrandPage(getActivity(), biteWrapped.bite.getBrandId());
                        }
                    });
                }

                hideHeader();
                // Runs for every selected page, including the first and last, unlike the title
                // update above.
                adapter.forceSendUpdateForPosition(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
                SidebarAnimationUtil.applySidebarLogic(positionOffset, position, adapter, adapter.getCount());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		enableViewPagerBackNavigation(rootView, viewPager);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
        // Paired with unregister in onStop, so bus events are delivered only while the fragment is
        // started.
        mBus.register(this);

        adapter.startAdapter();
	}

	@Override
	public void onStop() {
		super.onStop();

        adapter.stopAdapter();
        
        mBus.unregister(this); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Detaching the child views and handing the fragment to the RefWatcher lets leak detection
		// report it if it stays referenced after destruction.
		rootView.removeAllViews();
		SpotlerApplication.getRefWatcher().watch(this);
	}

	@Override
	public void moveToStartRequested(final boolean forceReload) {
		// Jumps back to the first page.
		viewPager.setCurrentItem(0);
	}


	@Override
	public void onNavigateToMessagesClick() {
		// Advances exactly one page from the current one.
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
	}

	@Override
	public FastFavoritesAdapter getAdapter() {
		return adapter;
	}
}
