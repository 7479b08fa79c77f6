/*
 * Adapts OtherUserProfileViewModel_HiltModules.KeyModule.provide to a Factory of String; get and
 * the static provide return the class-name key, passed through
 * Preconditions.checkNotNullFromProvides, which throws when the module yields null.
 */
package com.lanrivan.spiderdesk.feature.me;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OtherUserProfileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static OtherUserProfileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(OtherUserProfileViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Created on the first create call and then reused.
   */
  private static final class InstanceHolder {
    private static final OtherUserProfileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OtherUserProfileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
