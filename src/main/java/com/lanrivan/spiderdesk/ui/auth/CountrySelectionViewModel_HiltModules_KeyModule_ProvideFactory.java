/*
 * Exposes the CountrySelectionViewModel key string as a Dagger Factory. create always returns the
 * single lazily built instance from InstanceHolder.
 */
package com.lanrivan.spiderdesk.ui.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CountrySelectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CountrySelectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // The null check throws a NullPointerException only if provide returns null. The module
    // returns a fixed literal, so every call yields the same string.
    return Preconditions.checkNotNullFromProvides(CountrySelectionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CountrySelectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CountrySelectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
