/*
 * Builds and injects BrandsListFragment instances for Dagger. get creates a fragment with its
 * no-argument constructor and passes it to injectMembers, which copies the Otto Bus from the
 * binding into the fragment's mBus field. attach must run first, since it resolves that Bus
 * binding by key and mBus stays null until then. getDependencies reports the binding so the graph
 * links it before get or injectMembers is used.
 */
package com.alradex.spotler.ui.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding-module adapter for dependency injection of {@link com.alradex.spotler.ui.fragment.BrandsListFragment}.
 *
 * <p>
 * Injected members:
 * <ul>
 * <li>Bus mBus()
 */
@SuppressWarnings( {
    "unchecked",
    "rawtypes" } )
public final class BrandsListFragment$$InjectAdapter extends Binding<BrandsListFragment>
    implements Provider<BrandsListFragment>, MembersInjector<BrandsListFragment>
{

  // Bus binding resolved in attach; each injection calls its get.
  private Binding<Bus> mBus;


  public BrandsListFragment$$InjectAdapter()
  {
    // Registers both a provide key and a members key, so the fragment can be requested whole or
    // only have its fields filled.
    super( "com.alradex.spotler.ui.fragment.BrandsListFragment", "members/com.alradex.spotler.ui.fragment.BrandsListFragment",
        false, BrandsListFragment.class );
  }


  /*
   * (non-Javadoc)
   *
   * @see dagger.internal.Binding#attach(dagger.internal.Linker)
   */
  @Override
  public void attach(Linker linker)
  {
    mBus = (Binding<Bus>) linker.requestBinding( "com.squareup.otto.Bus", BrandsListFragment.class, getClass().getClassLoader() );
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
  public BrandsListFragment get()
  {
    BrandsListFragment result = new BrandsListFragment();
    // Fields are filled before the fragment is returned, so the caller receives it already holding
    // its Bus.
    injectMembers( result );
    return result;
  }


  /*
   * (non-Javadoc)
   *
   * @see dagger.MembersInjector#injectMembers(java.lang.Object)
   */
  @Override
  public void injectMembers(BrandsListFragment object)
  {
    // Direct field write, which needs mBus to be at least package-visible in the fragment.
    object.mBus = mBus.get();
  }
}
