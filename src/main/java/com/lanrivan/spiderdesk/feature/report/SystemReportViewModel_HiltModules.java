/*
 * Registers SystemReportViewModel with Dagger by its full class name, as a value in a string-keyed
 * ViewModel map and as a name in a string set.
 */
package com.lanrivan.spiderdesk.feature.report;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SystemReportViewModel_HiltModules {
  private SystemReportViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * This key and the string KeyModule.provide returns must match exactly, or the view model's
     * two registrations no longer line up.
     */
    @Binds
    @IntoMap
    @StringKey(
        "com.lanrivan.spiderdesk.feature.report.SystemReportViewModel")
    public abstract ViewModel binds(SystemReportViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.report.SystemReportViewModel";
    }
  }
}
