/*
 * Hands the TourPostWriteViewModel key string to Dagger as a Factory, reading it from
 * KeyModule.provide() on each call.
 */
package com.lanrivan.spiderdesk.ui.post;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TourPostWriteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TourPostWriteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is initialized on the first call, so the single factory object is built
    // lazily and then reused.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TourPostWriteViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final TourPostWriteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TourPostWriteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
