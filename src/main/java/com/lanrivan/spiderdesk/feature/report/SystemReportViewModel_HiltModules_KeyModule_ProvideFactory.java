/*
 * Provides the SystemReportViewModel key string to Dagger as a Factory: both get and provide call
 * KeyModule.provide and fail on a null result.
 */
package com.lanrivan.spiderdesk.feature.report;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SystemReportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SystemReportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SystemReportViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder builds the single shared factory only when create first touches it, using the JVM's
   * lazy, thread-safe class initialization.
   */
  private static final class InstanceHolder {
    private static final SystemReportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SystemReportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
