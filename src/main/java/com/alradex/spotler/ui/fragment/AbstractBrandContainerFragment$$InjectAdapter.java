/*
 * Lets Dagger fill the mBus field of an AbstractBrandContainerFragment that already exists; it has
 * no get method and no provide key, so it never builds an instance itself. attach must run before
 * injectMembers, because mBus stays null until the linker resolves the Otto Bus binding by its
 * key. getDependencies reports that binding so the graph links it as a members-injection
 * dependency.
 */
package com.alradex.spotler.ui.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding-module adapter for dependency injection of
 * {@link com.alradex.spotler.ui.fragment.AbstractBrandContainerFragment}.
 *
 * <p>
 * Injected members:
 * <ul>
 * <li>Bus mBus()
 */
@SuppressWarnings( {
    "unchecked",
    "rawtypes" } )
public final class AbstractBrandContainerFragment$$InjectAdapter extends Binding<AbstractBrandContainerFragment>
    implements MembersInjector<AbstractBrandContainerFragment>
{

  // Bus binding set by attach and read on every injectMembers call.
  private Binding<Bus> mBus;


  public AbstractBrandContainerFragment$$InjectAdapter()
  {
    // The null provide key registers only the members key; false marks the binding as not a
    // singleton.
    super( null, "members/com.alradex.spotler.ui.fragment.AbstractBrandContainerFragment", false,
        AbstractBrandContainerFragment.class );
  }


  /*
   * (non-Javadoc)
   *
   * @see dagger.internal.Binding#attach(dagger.internal.Linker)
   */
  @Override
  public void attach(Linker linker)
  {
    mBus = (Binding<Bus>) linker.requestBinding( "com.squareup.otto.Bus", AbstractBrandContainerFragment.class,
        getClass().getClassLoader() );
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
   * @see dagger.MembersInjector#injectMembers(java.lang.Object)
   */
  @Override
  public void injectMembers(AbstractBrandContainerFragment object)
  {
    // Assigns straight to the field, so mBus in the fragment must stay visible to this package.
    object.mBus = mBus.get();
  }
}
