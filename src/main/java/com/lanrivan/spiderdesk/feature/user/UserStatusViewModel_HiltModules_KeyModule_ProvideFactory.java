/*
 * Supplies KeyModule's view model key string to Dagger through one shared factory. get and provide
 * both return the key after a non-null check.
 */
package com.lanrivan.spiderdesk.feature.user;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserStatusViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static UserStatusViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null, instead of letting null
    // into the key set.
    return Preconditions.checkNotNullFromProvides(UserStatusViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final UserStatusViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UserStatusViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
