/*
 * Builds PerformanceOptimizer with its no-argument constructor. create always hands back the one
 * factory held in InstanceHolder, yet each get still returns a new optimizer.
 */
package com.lanrivan.spiderdesk.performance;

import dagger.internal.Factory;

public final class PerformanceOptimizer_Factory implements Factory<PerformanceOptimizer> {
  @Override
  public PerformanceOptimizer get() {
    return newInstance();
  }

  public static PerformanceOptimizer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PerformanceOptimizer newInstance() {
    return new PerformanceOptimizer();
  }

  /**
   * The JVM initializes this holder only when create first touches it, so the shared factory is
   * built lazily.
   */
  private static final class InstanceHolder {
    private static final PerformanceOptimizer_Factory INSTANCE = new PerformanceOptimizer_Factory();
  }
}
