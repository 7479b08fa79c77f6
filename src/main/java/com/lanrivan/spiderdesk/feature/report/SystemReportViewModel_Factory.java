/*
 * Creates SystemReportViewModel objects, which need no dependencies; one lazily built factory is
 * shared, but each get still returns a new view model.
 */
package com.lanrivan.spiderdesk.feature.report;

import dagger.internal.Factory;

public final class SystemReportViewModel_Factory implements Factory<SystemReportViewModel> {
  @Override
  public SystemReportViewModel get() {
    return newInstance();
  }

  public static SystemReportViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SystemReportViewModel newInstance() {
    return new SystemReportViewModel();
  }

  /**
   * Creates the shared factory only when create first runs.
   */
  private static final class InstanceHolder {
    private static final SystemReportViewModel_Factory INSTANCE = new SystemReportViewModel_Factory();
  }
}
