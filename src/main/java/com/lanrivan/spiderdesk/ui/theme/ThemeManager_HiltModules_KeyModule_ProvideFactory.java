/*
 * Supplies the ThemeManager class name as a key in Dagger's ViewModel key set. Every create() call
 * shares one instance from the holder class, which the JVM initialises on first access.
 */
package com.lanrivan.spiderdesk.ui.theme;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThemeManager_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ThemeManager_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails with an exception if the key comes back null.
    return Preconditions.checkNotNullFromProvides(ThemeManager_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ThemeManager_HiltModules_KeyModule_ProvideFactory INSTANCE = new ThemeManager_HiltModules_KeyModule_ProvideFactory();
  }
}
