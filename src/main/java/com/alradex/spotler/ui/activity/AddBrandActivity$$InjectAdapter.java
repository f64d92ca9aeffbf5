/*
 * Creates AddBrandActivity instances and fills their Bus field for the Dagger object graph. attach
 * must run first so that the linker resolves the Bus binding. get builds the activity with its
 * no-argument constructor and then calls injectMembers, which assigns mBus from that binding.
 */
package com.alradex.spotler.ui.activity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AddBrandActivity$$InjectAdapter extends Binding<AddBrandActivity> implements Provider<AddBrandActivity>, MembersInjector<AddBrandActivity> {
  private Binding<Bus> mBus;

  public AddBrandActivity$$InjectAdapter() {
    super("com.alradex.spotler.ui.activity.AddBrandActivity", "members/com.alradex.spotler.ui.activity.AddBrandActivity", false, AddBrandActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AddBrandActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Bus is listed only among member dependencies, because construction takes no arguments.
    injectMembersBindings.add(mBus);
  }

  @Override
  public AddBrandActivity get() {
    AddBrandActivity result = new AddBrandActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AddBrandActivity object) {
    object.mBus = mBus.get();
  }

}
