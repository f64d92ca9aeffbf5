/*
 * Creates and injects InAppBrowserActivity for the Dagger object graph. attach resolves two
 * bindings: the Bus binding and the member binding of ProgressActivity. injectMembers sets this
 * class's mBus and then passes the same object to the ProgressActivity binding, which fills the
 * fields inherited from it. get builds the activity with its no-argument constructor and runs that
 * injection.
 */
package com.alradex.spotler.ui.activity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InAppBrowserActivity$$InjectAdapter extends Binding<InAppBrowserActivity> implements Provider<InAppBrowserActivity>, MembersInjector<InAppBrowserActivity> {
  private Binding<Bus> mBus;
  private Binding<ProgressActivity> supertype;

  public InAppBrowserActivity$$InjectAdapter() {
    super("com.alradex.spotler.ui.activity.InAppBrowserActivity", "members/com.alradex.spotler.ui.activity.InAppBrowserActivity", false, InAppBrowserActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InAppBrowserActivity.class, getClass().getClassLoader());
    supertype = (Binding<ProgressActivity>) linker.requestBinding("members/com.alradex.spotler.ui.activity.ProgressActivity", InAppBrowserActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public InAppBrowserActivity get() {
    InAppBrowserActivity result = new InAppBrowserActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InAppBrowserActivity object) {
    object.mBus = mBus.get();
    // Fields of this class are set first, then those of the superclass through the supertype
    // binding.
    supertype.injectMembers(object);
  }

}
