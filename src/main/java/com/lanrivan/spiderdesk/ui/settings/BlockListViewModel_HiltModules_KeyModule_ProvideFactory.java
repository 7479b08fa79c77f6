/*
 * Wraps BlockListViewModel_HiltModules.KeyModule.provide() in a Dagger Factory of String, and
 * create() returns one shared factory.
 */
package com.lanrivan.spiderdesk.ui.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BlockListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BlockListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides raises NullPointerException if provide() returns null, so null is
    // not passed on.
    return Preconditions.checkNotNullFromProvides(BlockListViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final BlockListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BlockListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
