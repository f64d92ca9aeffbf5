package com.alradex.spotler.db;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code members/com.alradex.spotler.db.AsyncLoadNextMessagesCache}.
 */
public final class AsyncLoadNextMessagesCache$$InjectAdapter extends Binding<AsyncLoadNextMessagesCache> implements MembersInjector<AsyncLoadNextMessagesCache> {
  private Binding<Bus> mBus;

  /**
   * Creates a new binding to {@code members/com.alradex.spotler.db.AsyncLoadNextMessagesCache}.
   */
  public AsyncLoadNextMessagesCache$$InjectAdapter() {
    // With no provide key, this binding only fills fields and never creates instances. The false
    // means it is not a singleton.
    super(null, "members/com.alradex.spotler.db.AsyncLoadNextMessagesCache", false, AsyncLoadNextMessagesCache.class);
  }

  /**
   * Requests the Bus binding from the linker.
   */
  @Override
  public void attach(Linker linker) {
    // The key must match the one EventBusModule contributes for Bus.
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AsyncLoadNextMessagesCache.class, getClass().getClassLoader());
  }

  /**
   * Returns the bindings on which this binding depends.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
  }

  /**
   * Injects any member fields which need injection to the argument.
   */
  @Override
  public void injectMembers(AsyncLoadNextMessagesCache object) {
    // Assigns the field directly, so mBus in AsyncLoadNextMessagesCache must not be private.
    object.mBus = mBus.get();
  }
}
