/*
 * Supplies the CountrySettingsViewModel key string as a Dagger Factory: create() returns the one
 * instance held by InstanceHolder, and get() delegates to the static provide().
 */
package com.lanrivan.spiderdesk.ui.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CountrySettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CountrySettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from the module method would throw NullPointerException here.
    return Preconditions.checkNotNullFromProvides(CountrySettingsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CountrySettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CountrySettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
