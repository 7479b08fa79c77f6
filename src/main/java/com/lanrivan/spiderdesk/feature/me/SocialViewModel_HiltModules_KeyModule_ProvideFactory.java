/*
 * Exposes SocialViewModel_HiltModules.KeyModule.provide as a Factory of String; get and the static
 * provide return the class-name key after Preconditions.checkNotNullFromProvides, which throws on
 * null.
 */
package com.lanrivan.spiderdesk.feature.me;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SocialViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SocialViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SocialViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * First touched from create, then shared.
   */
  private static final class InstanceHolder {
    private static final SocialViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SocialViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
