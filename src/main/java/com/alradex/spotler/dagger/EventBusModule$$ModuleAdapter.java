/*
 * Registers EventBusModule with the Dagger object graph. The constructor declares the
 * member-injection keys the module covers, newModule creates the module, and getBindings
 * contributes one Bus binding that delegates each get to provideBus. Inject adapters such as
 * AsyncLoadNextMessagesCache's request the same "com.squareup.otto.Bus" key in attach, so both key
 * strings must match exactly for linking to succeed.
 */
package com.alradex.spotler.dagger;

import com.squareup.otto.Bus;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for EventBusModule.
 */
public final class EventBusModule$$ModuleAdapter extends ModuleAdapter<EventBusModule> {
  /**
   * Each entry is "members/" plus a fully qualified class name, matching the injects list on
   * EventBusModule in the same order and the keys the inject adapters bind under.
   */
  private static final String[] INJECTS = { "members/com.alradex.spotler.SpotlerApplication", "members/com.alradex.spotler.ui.activity.MainActivity", "members/com.alradex.spotler.ui.fragment.AbstractBrandContainerFragment", "members/com.alradex.spotler.ui.fragment.AnimatedBrandSettingsFragment", "members/com.alradex.spotler.ui.fragment.SearchAndShowBrandListFragment", "members/com.alradex.spotler.db.AsyncSaveBitesRequestNext", "members/com.alradex.spotler.ui.fragment.MyInboxFragment", "members/com.alradex.spotler.ui.fragment.FirstLaunchMyInboxFragment", "members/com.alradex.spotler.ui.fragment.MyFavoritesFragment", "members/com.alradex.spotler.ui.activity.InAppBrowserActivity", "members/com.alradex.spotler.db.AsyncLoadNextMessagesCache", "members/com.alradex.spotler.adapter.FastFavoritesAdapter", "members/com.alradex.spotler.adapter.FastBrandAdapter", "members/com.alradex.spotler.adapter.FastMyInboxAdapter", "members/com.alradex.spotler.ui.fragment.BrandDetailsFragment", "members/com.alradex.spotler.ui.fragment.addbrandoptions.AbstractBrandsOptionsFragment", "members/com.alradex.spotler.ui.fragment.addbrandoptions.LocalCityFragment", "members/com.alradex.spotler.ui.fragment.addbrandoptions.LocalCityWithTabsFragment", "members/com.alradex.spotler.ui.activity.AddBrandActivity", "members/com.alradex.spotler.ui.fragment.CalendarMessageFragment", "members/com.alradex.spotler.ui.fragment.CalendarFragment", "members/com.alradex.spotler.ui.fragment.FirstLaunchBrandDetailsFragment", "members/com.alradex.spotler.ui.fragment.BrandsListFragment", "members/com.alradex.spotler.ui.fragment.overview.BrandsPerCategoryFragment", "members/com.alradex.spotler.ui.fragment.overview.FirstLaunchBrandsPerCategoryFragment", };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {};

  public EventBusModule$$ModuleAdapter() {
    // The trailing flags mark the module as not overriding other bindings, complete, and not a
    // library module.
    super(EventBusModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public EventBusModule newModule() {
    return new EventBusModule();
  }

  @Override
  public void getBindings(BindingsGroup map, EventBusModule module) {
    // The key is the bare Bus type name with no qualifier, so every request for that key resolves
    // to this provider.
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
  }

  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus> implements Provider<Bus> {
    private final EventBusModule module;

    public ProvideBusProvidesAdapter(EventBusModule module) {
      // The true flag marks the binding as singleton, matching @Singleton on provideBus, so the
      // graph reuses the first Bus it obtains.
      super("com.squareup.otto.Bus", true, "com.alradex.spotler.dagger.EventBusModule", "provideBus");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public Bus get() {
      return module.provideBus();
    }
  }
}
