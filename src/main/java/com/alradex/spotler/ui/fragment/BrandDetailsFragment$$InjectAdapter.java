/*
 * Dagger adapter that creates and injects BrandDetailsFragment. attach looks up a binding for the
 * Otto Bus and a members-only binding for ViewPagerFragment. getDependencies reports both, and get
 * builds the fragment with its no-argument constructor and then calls injectMembers.
 */
package com.alradex.spotler.ui.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BrandDetailsFragment$$InjectAdapter extends Binding<BrandDetailsFragment> implements Provider<BrandDetailsFragment>, MembersInjector<BrandDetailsFragment> {
  private Binding<Bus> mBus;
  private Binding<ViewPagerFragment> supertype;

  public BrandDetailsFragment$$InjectAdapter() {
    super("com.alradex.spotler.ui.fragment.BrandDetailsFragment", "members/com.alradex.spotler.ui.fragment.BrandDetailsFragment", false, BrandDetailsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", BrandDetailsFragment.class, getClass().getClassLoader());
    // The members/ key injects only ViewPagerFragment's own fields into this instance; it never
    // constructs one.
    supertype = (Binding<ViewPagerFragment>)linker.requestBinding("members/com.alradex.spotler.ui.fragment.ViewPagerFragment", BrandDetailsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BrandDetailsFragment get() {
    BrandDetailsFragment result = new BrandDetailsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BrandDetailsFragment object) {
    object.mBus = mBus.get();
    // The fragment's own field is set first, then the superclass fields; attach must already have
    // filled both bindings.
    supertype.injectMembers(object);
  }

}
