/*
 * Lets Dagger both create and inject a BrandsPerCategoryFragment. get builds one with the
 * no-argument constructor and then runs injectMembers, which fills mBus from the Bus binding that
 * attach looked up. attach must have run before get or injectMembers, because mBus is null until
 * then.
 */
package com.alradex.spotler.ui.fragment.overview;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger generated provider and member injector for {@link BrandsPerCategoryFragment}.
 */
public final class BrandsPerCategoryFragment$$InjectAdapter extends Binding<BrandsPerCategoryFragment> implements Provider<BrandsPerCategoryFragment>, MembersInjector<BrandsPerCategoryFragment> {
  private Binding<Bus> mBus;

  public BrandsPerCategoryFragment$$InjectAdapter() {
    // Unlike a members-only adapter, the non-null provide key lets the graph hand out new
    // fragments through get.
    super("com.alradex.spotler.ui.fragment.overview.BrandsPerCategoryFragment", "members/com.alradex.spotler.ui.fragment.overview.BrandsPerCategoryFragment", false, BrandsPerCategoryFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BrandsPerCategoryFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
  }

  @Override
  public BrandsPerCategoryFragment get() {
    BrandsPerCategoryFragment result = new BrandsPerCategoryFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BrandsPerCategoryFragment object) {
    object.mBus = mBus.get();
  }

}
