package com.alradex.spotler.adapter;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding} of members/com.alradex.spotler.adapter.MultipleBrandFastMessagesAdapter.
 */
public final class MultipleBrandFastMessagesAdapter$$InjectAdapter extends Binding<MultipleBrandFastMessagesAdapter>
    implements MembersInjector<MultipleBrandFastMessagesAdapter> {
  /*
   * Members injected for binding com.alradex.spotler.adapter.MultipleBrandFastMessagesAdapter
   */
  private Binding<Bus> mBus;
  /*
   * Members injected for the superclass of com.alradex.spotler.adapter.MultipleBrandFastMessagesAdapter
   */
  private Binding<GenericFastMessagesAdapter> supertype;

  /**
   * The null provide key means this binding only injects members into an existing instance. The
   * class is abstract, so it is reached through subclass bindings.
   */
  public MultipleBrandFastMessagesAdapter$$InjectAdapter() {
    super(null, "members/com.alradex.spotler.adapter.MultipleBrandFastMessagesAdapter", false, com.alradex.spotler.adapter.MultipleBrandFastMessagesAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    /*
     * Set up a future binder for each member of this injection and link it
     * to the real object graph to have the bus reference injected 
     */
    mBus = (Binding<Bus>)(Binding<?>)linker.requestBinding("com.squareup.otto.Bus", com.alradex.spotler.adapter.MultipleBrandFastMessagesAdapter.class, getClass().getClassLoader());
    // The superclass members binding is requested here, so fields declared in
    // GenericFastMessagesAdapter are injected along with the Bus.
    supertype = (Binding<GenericFastMessagesAdapter>)(Binding<?>)linker.requestBinding("members/com.alradex.spotler.adapter.GenericFastMessagesAdapter", com.alradex.spotler.adapter.MultipleBrandFastMessagesAdapter.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the bindings needed to inject the members of this class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are reported as members-injection dependencies. The linker resolves them
    // before injectMembers runs.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any member fields on the given object graph. This will
   * be invoked after {@link #attach(Linker)} has been called
   * for all members of this graph.
   * 
   * @param object The object which members need to be injected.
   */
  @Override
  public void injectMembers(com.alradex.spotler.adapter.MultipleBrandFastMessagesAdapter object) {
    // The Bus field declared here is set first. The superclass members are then injected into the
    // same instance.
    object.mBus = mBus.get();
    supertype.injectMembers(object);
  }
}
