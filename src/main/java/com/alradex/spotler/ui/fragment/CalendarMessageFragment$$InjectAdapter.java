package com.alradex.spotler.ui.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding-module adapter for dependency injection of {@link com.alradex.spotler.ui.fragment.CalendarMessageFragment}.
 *
 * <p>
 * Injected members:
 * <ul>
 * <li>Bus mBus()
 */
@SuppressWarnings( {
    "unchecked",
    "rawtypes" } )
public final class CalendarMessageFragment$$InjectAdapter extends Binding<CalendarMessageFragment>
    implements Provider<CalendarMessageFragment>, MembersInjector<CalendarMessageFragment>
{

  private Binding<Bus> mBus;
  // Handles the members declared in ViewPagerFragment, which this adapter does not set itself.
  private Binding<ViewPagerFragment> supertype;


  public CalendarMessageFragment$$InjectAdapter()
  {
    super( "com.alradex.spotler.ui.fragment.CalendarMessageFragment", "members/com.alradex.spotler.ui.fragment.CalendarMessageFragment",
        false, CalendarMessageFragment.class );
  }


  /*
   * (non-Javadoc)
   *
   * @see dagger.internal.Binding#attach(dagger.internal.Linker)
   */
  @Override
  public void attach(Linker linker)
  {
    mBus = (Binding<Bus>) linker.requestBinding( "com.squareup.otto.Bus", CalendarMessageFragment.class, getClass().getClassLoader() );
    // The false argument lets ViewPagerFragment have no injectable members. True marks the request
    // as coming from a library binding.
    supertype = (Binding<ViewPagerFragment>) linker.requestBinding( "members/com.alradex.spotler.ui.fragment.ViewPagerFragment",
        CalendarMessageFragment.class, getClass().getClassLoader(), false, true );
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
    // Listing the superclass binding lets graph validation cover ViewPagerFragment's members as
    // well.
    injectMembersBindings.add( supertype );
  }


  /*
   * (non-Javadoc)
   *
   * @see javax.inject.Provider#get()
   */
  @Override
  public CalendarMessageFragment get()
  {
    CalendarMessageFragment result = new CalendarMessageFragment();
    injectMembers( result );
    return result;
  }


  /*
   * (non-Javadoc)
   *
   * @see dagger.MembersInjector#injectMembers(java.lang.Object)
   */
  @Override
  public void injectMembers(CalendarMessageFragment object)
  {
    // This class's field is set first, then the superclass binding injects the inherited members
    // into the same object.
    object.mBus = mBus.get();
    supertype.injectMembers( object );
  }
}
