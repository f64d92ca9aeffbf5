package com.alradex.spotler.db;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code members/com.alradex.spotler.db.AsyncSaveBitesRequestNext}.
 */
public final class AsyncSaveBitesRequestNext$$InjectAdapter extends Binding<AsyncSaveBitesRequestNext> implements MembersInjector<AsyncSaveBitesRequestNext> {
  private Binding<Bus> mBus;
  private Binding<AsyncSaveBites> supertype;

  /**
   * Creates a new binding to {@code members/com.alradex.spotler.db.AsyncSaveBitesRequestNext}.
   */
  public AsyncSaveBitesRequestNext$$InjectAdapter() {
    super(null, "members/com.alradex.spotler.db.AsyncSaveBitesRequestNext", false, AsyncSaveBitesRequestNext.class);
  }

  /**
   * Requests the Bus binding and the supertype's members binding from the linker.
   */
  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AsyncSaveBitesRequestNext.class, getClass().getClassLoader());
    // The trailing false and true allow the AsyncSaveBites binding to have no injected fields and
    // treat it as a library binding, so linking does not fail if the superclass injects nothing.
    supertype = (Binding<AsyncSaveBites>) linker.requestBinding("members/com.alradex.spotler.db.AsyncSaveBites", AsyncSaveBitesRequestNext.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the bindings on which this binding depends.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    // Both bindings are declared as dependencies so the linker resolves them before injectMembers
    // runs.
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any member fields which need injection to the argument.
   */
  @Override
  public void injectMembers(AsyncSaveBitesRequestNext object) {
    object.mBus = mBus.get();
    // Fills this class's field first, then hands the same object to the superclass binding for the
    // fields AsyncSaveBites declares.
    supertype.injectMembers(object);
  }
}
