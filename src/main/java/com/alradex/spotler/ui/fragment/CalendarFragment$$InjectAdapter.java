/*
 * Supplies CalendarFragment instances to Dagger with their Otto Bus already set. After attach has
 * looked up the Bus binding by its class-name key, get constructs a new fragment and runs
 * injectMembers on it, which copies the bus from that binding into mBus. getDependencies adds the
 * same binding to the members-injection set so the linker resolves it together with the rest of
 * the graph.
 */
package com.alradex.spotler.ui.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding-module adapter for dependency injection of {@link com.alradex.spotler.ui.fragment.CalendarFragment}.
 *
 * <p>
 * Injected members:
 * <ul>
 * <li>Bus mBus()
 */
@SuppressWarnings( {
    "unchecked",
    "rawtypes" } )
public final class CalendarFragment$$InjectAdapter extends Binding<CalendarFragment>
    implements Provider<CalendarFragment>, MembersInjector<CalendarFragment>
{

  // Holds the resolved Bus binding; null until attach runs.
  private Binding<Bus> mBus;


  public CalendarFragment$$InjectAdapter()
  {
    // The first key lets the fragment be provided as a whole object, the second lets an existing
    // one be injected.
    super( "com.alradex.spotler.ui.fragment.CalendarFragment", "members/com.alradex.spotler.ui.fragment.CalendarFragment", false,
        CalendarFragment.class );
  }


  /*
   * (non-Javadoc)
   *
   * @see dagger.internal.Binding#attach(dagger.internal.Linker)
   */
  @Override
  public void attach(Linker linker)
  {
    // The fragment class is passed as the requester of the Bus binding.
    mBus = (Binding<Bus>) linker.requestBinding( "com.squareup.otto.Bus", CalendarFragment.class, getClass().getClassLoader() );
  }


  /*
   * (non-Javadoc)
   *
   * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add( mBus );
  }


  /*
   * (non-Javadoc)
   *
   * @see javax.inject.Provider#get()
   */
  @Override
  public CalendarFragment get()
  {
    CalendarFragment result = new CalendarFragment();
    // Instances from get are injected right away, unlike fragments the platform recreates itself,
    // which must be injected separately.
    injectMembers( result );
    return result;
  }


  /*
   * (non-Javadoc)
   *
   * @see dagger.MembersInjector#injectMembers(java.lang.Object)
   */
  @Override
  public void injectMembers(CalendarFragment object)
  {
    // Each call asks the binding for a Bus, so every injected fragment gets its own get result.
    object.mBus = mBus.get();
  }
}
