/*
 * Registers VisitorsViewModel with Dagger under its full class name, binding the instance into a
 * string-keyed ViewModel map and adding the same name to a string set.
 */
package com.lanrivan.spiderdesk.feature.me;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class VisitorsViewModel_HiltModules {
  private VisitorsViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * This map key must match the string KeyModule.provide returns exactly, or the two
     * registrations name different entries.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.me.VisitorsViewModel")
    public abstract ViewModel binds(VisitorsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.me.VisitorsViewModel";
    }
  }
}
