package com.alradex.spotler.ui.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding is a collection of all the parameters for constructing and
 * injecting a particular type.
 */
public final class MyFavoritesFragment$$InjectAdapter extends Binding<MyFavoritesFragment>
      implements Provider<MyFavoritesFragment>, MembersInjector<MyFavoritesFragment> {
  private Binding<Bus> mBus;
  private Binding<ViewPagerFragment> supertype;

  public MyFavoritesFragment$$InjectAdapter() {
    // Registers both the provider key and the members key. Bindings from this adapter are not
    // singletons.
    super("com.alradex.spotler.ui.fragment.MyFavoritesFragment", "members/com.alradex.spotler.ui.fragment.MyFavoritesFragment", false, MyFavoritesFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MyFavoritesFragment.class, getClass().getClassLoader());
    // The superclass members binding lets fields injected into ViewPagerFragment be filled as
    // well.
    supertype = (Binding<ViewPagerFragment>) linker.requestBinding("members/com.alradex.spotler.ui.fragment.ViewPagerFragment", MyFavoritesFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graphs.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are members injections. Neither is needed to construct the object.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects regular field injections into {@code object}.
   */
  @Override public void injectMembers(MyFavoritesFragment object) {
    // The own field is set first, then the inherited fields are injected through the superclass
    // binding.
    object.mBus = mBus.get();
    supertype.injectMembers(object);
  }

  /**
   * Returns a new, injected MyFavoritesFragment.
   */
  @Override public MyFavoritesFragment get() {
    // Built with the no-argument constructor, then injected before it is returned.
    MyFavoritesFragment result = new MyFavoritesFragment();
    injectMembers(result);
    return result;
  }

}
