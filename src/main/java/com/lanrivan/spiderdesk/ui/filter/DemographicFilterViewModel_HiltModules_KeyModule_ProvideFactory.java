/*
 * Exposes the key string from KeyModule.provide() as a Dagger Factory, and create() returns one
 * shared factory object kept in a nested holder class.
 */
package com.lanrivan.spiderdesk.ui.filter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DemographicFilterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DemographicFilterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws NullPointerException if the module method ever returns null.
    return Preconditions.checkNotNullFromProvides(DemographicFilterViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DemographicFilterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DemographicFilterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
