/*
 * Exposes LogViewModel_HiltModules.KeyModule.provide as a Factory of String; get and the static
 * provide both return the class-name key after Preconditions.checkNotNullFromProvides, which
 * throws if the module returned null.
 */
package com.lanrivan.spiderdesk.feature.log;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LogViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LogViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LogViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Built on the first create call; one shared instance.
   */
  private static final class InstanceHolder {
    private static final LogViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LogViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
