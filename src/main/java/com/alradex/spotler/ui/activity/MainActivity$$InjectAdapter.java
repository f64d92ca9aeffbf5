package com.alradex.spotler.ui.activity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for Dagger to inject dependency
 */
public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements Provider<MainActivity>, MembersInjector<MainActivity> {
  private Binding<Bus> mBus;

  public MainActivity$$InjectAdapter() {
    // The first key provides instances, the second injects members; false means not a singleton,
    // so each get() builds a new activity.
    super("com.alradex.spotler.ui.activity.MainActivity", "members/com.alradex.spotler.ui.activity.MainActivity", false, MainActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Must run before injectMembers, which dereferences mBus; the Bus is looked up by its
    // class-name key.
    mBus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", MainActivity.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies for Provider's.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<MainActivity>}.
   */
  @Override
  public MainActivity get() {
    MainActivity result = new MainActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting any fields in its super class hierarchy.
   */
  @Override
  public void injectMembers(MainActivity object) {
    // Takes the Bus from its binding on every injection, so its scope is whatever that binding
    // provides.
    object.mBus = mBus.get();
  }

}
