/*
 * Supplies the Otto Bus to an AbstractBrandsOptionsFragment's mBus field through Dagger's runtime
 * linking. attach looks up the Bus binding by its key, getDependencies reports it as a
 * members-injection dependency, and injectMembers copies the bound instance into the fragment.
 * attach must run before injectMembers, because mBus is null until then.
 */
package com.alradex.spotler.ui.fragment.addbrandoptions;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger generated member injector for {@link AbstractBrandsOptionsFragment}.
 */
public final class AbstractBrandsOptionsFragment$$InjectAdapter extends Binding<AbstractBrandsOptionsFragment> implements MembersInjector<AbstractBrandsOptionsFragment> {
  private Binding<Bus> mBus;

  public AbstractBrandsOptionsFragment$$InjectAdapter() {
    // A null provide key registers this adapter for members injection only, so the graph never
    // constructs the fragment itself; false marks the binding as not a singleton.
    super(null, "members/com.alradex.spotler.ui.fragment.addbrandoptions.AbstractBrandsOptionsFragment", false, AbstractBrandsOptionsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AbstractBrandsOptionsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
  }

  @Override
  public void injectMembers(AbstractBrandsOptionsFragment object) {
    object.mBus = mBus.get();
  }

}
