/*
 * Puts ReportViewModel into Dagger's string-keyed ViewModel map under its full class name and adds
 * the same name to a string set.
 */
package com.lanrivan.spiderdesk.feature.report;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ReportViewModel_HiltModules {
  private ReportViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * The key must equal the string KeyModule.provide returns, or the map entry and the set entry
     * refer to different names.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.report.ReportViewModel")
    public abstract ViewModel binds(ReportViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.report.ReportViewModel";
    }
  }
}
