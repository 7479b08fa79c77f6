/*
 * Wraps FollowersViewModel_HiltModules.KeyModule.provide as a Factory of String; both get and the
 * static provide return its key, checked by Preconditions.checkNotNullFromProvides so that a null
 * result throws instead of being returned.
 */
package com.lanrivan.spiderdesk.feature.me;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FollowersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static FollowersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(FollowersViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holds the single shared factory.
   */
  private static final class InstanceHolder {
    private static final FollowersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FollowersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
