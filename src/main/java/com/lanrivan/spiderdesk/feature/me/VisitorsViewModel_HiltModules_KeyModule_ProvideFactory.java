/*
 * Hands the VisitorsViewModel key string to Dagger as a Factory by delegating to KeyModule.provide
 * and failing on a null result, with one shared factory instance.
 */
package com.lanrivan.spiderdesk.feature.me;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VisitorsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VisitorsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(VisitorsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder class delays building the single factory until create first reads it, using
   * the JVM's lazy, thread-safe class initialization.
   */
  private static final class InstanceHolder {
    private static final VisitorsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VisitorsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
