/*
 * Declares the Dagger module that supplies one shared Otto Bus to the application. The injects
 * list names the classes whose @Inject fields this graph may fill, and provideBus builds the Bus
 * that EventBusModule$$ModuleAdapter exposes under the Bus type key. Classes such as
 * AsyncSaveBitesRequestNext get that Bus in mBus and post events through it.
 */
package com.alradex.spotler.dagger;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.adapter.FastBrandAdapter;
import com.alradex.spotler.adapter.FastFavoritesAdapter;
import com.alradex.spotler.adapter.FastMyInboxAdapter;
import com.alradex.spotler.db.AsyncLoadNextMessagesCache;
import com.alradex.spotler.db.AsyncSaveBitesRequestNext;
import com.alradex.spotler.ui.activity.AddBrandActivity;
import com.alradex.spotler.ui.activity.InAppBrowserActivity;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.fragment.AbstractBrandContainerFragment;
import com.alradex.spotler.ui.fragment.AnimatedBrandSettingsFragment;
import com.alradex.spotler.ui.fragment.BrandDetailsFragment;
import com.alradex.spotler.ui.fragment.BrandsListFragment;
import com.alradex.spotler.ui.fragment.CalendarFragment;
import com.alradex.spotler.ui.fragment.CalendarMessageFragment;
import com.alradex.spotler.ui.fragment.FirstLaunchBrandDetailsFragment;
import com.alradex.spotler.ui.fragment.FirstLaunchMyInboxFragment;
import com.alradex.spotler.ui.fragment.MyFavoritesFragment;
import com.alradex.spotler.ui.fragment.MyInboxFragment;
import com.alradex.spotler.ui.fragment.SearchAndShowBrandListFragment;
import com.alradex.spotler.ui.fragment.addbrandoptions.AbstractBrandsOptionsFragment;
import com.alradex.spotler.ui.fragment.addbrandoptions.LocalCityFragment;
import com.alradex.spotler.ui.fragment.addbrandoptions.LocalCityWithTabsFragment;
import com.alradex.spotler.ui.fragment.overview.BrandsPerCategoryFragment;
import com.alradex.spotler.ui.fragment.overview.FirstLaunchBrandsPerCategoryFragment;
import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * A class that injects itself through this graph must appear here; EventBusModule$$ModuleAdapter
 * lists the same classes as its INJECTS keys.
 */
@dagger.Module(injects = {SpotlerApplication.class, MainActivity.class, AbstractBrandContainerFragment.class, AnimatedBrandSettingsFragment.class,
        SearchAndShowBrandListFragment.class, AsyncSaveBitesRequestNext.class,MyInboxFragment.class, FirstLaunchMyInboxFragment.class, MyFavoritesFragment.class,
        InAppBrowserActivity.class, AsyncLoadNextMessagesCache.class, FastFavoritesAdapter.class, FastBrandAdapter.class, FastMyInboxAdapter.class, BrandDetailsFragment.class,
        AbstractBrandsOptionsFragment.class, LocalCityFragment.class, LocalCityWithTabsFragment.class, AddBrandActivity.class, CalendarMessageFragment.class, CalendarFragment.class, FirstLaunchBrandDetailsFragment.class, BrandsListFragment.class, BrandsPerCategoryFragment.class, FirstLaunchBrandsPerCategoryFragment.class})

public class EventBusModule {
    // @Singleton makes every injection share one Bus, so events posted by one class reach
    // subscribers registered from another.
    @Provides
    @Singleton
    Bus provideBus() {
        // Otto's no-argument Bus enforces main-thread use, so posts must happen on the main
        // thread, as in onPostExecute.
        return new Bus( );
    }

}
