/*
 * Builds MyInboxFragment instances for the Dagger object graph and fills their injected fields.
 * attach asks the linker for the Bus binding and for ViewPagerFragment's members binding, and
 * getDependencies reports both as member-injection dependencies. get constructs the fragment and
 * then calls injectMembers, which sets mBus and hands the inherited fields to the supertype
 * binding. attach must run before get or injectMembers, because both bindings stay null until
 * then.
 */
package com.alradex.spotler.ui.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * DAGGER GENERATED. DON'T EDIT IT.
 */
public final class MyInboxFragment$$InjectAdapter extends Binding<MyInboxFragment> implements Provider<MyInboxFragment>, MembersInjector<MyInboxFragment> {
  private Binding<Bus> mBus;
  private Binding<ViewPagerFragment> supertype;

  public MyInboxFragment$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get call returns a new
    // fragment.
    super("com.alradex.spotler.ui.fragment.MyInboxFragment", "members/com.alradex.spotler.ui.fragment.MyInboxFragment", false, MyInboxFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MyInboxFragment.class, getClass().getClassLoader());
    supertype = (Binding<ViewPagerFragment>) linker.requestBinding("members/com.alradex.spotler.ui.fragment.ViewPagerFragment", MyInboxFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyInboxFragment get() {
    MyInboxFragment result = new MyInboxFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyInboxFragment object) {
    object.mBus = mBus.get();
    supertype.injectMembers(object);
  }

}
