/*
 * Sets up Hilt bindings for MyVisitHistoryViewModel: BindsModule places the injected view model
 * into a map of ViewModel values keyed by the fully qualified class name, and KeyModule adds that
 * identical name to a set of strings.
 */
package com.lanrivan.spiderdesk.feature.me;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * This module is declaring the Hilt Android ViewModel bindings for {@link MyVisitHistoryViewModel}.
 */
public final class MyVisitHistoryViewModel_HiltModules {
  private MyVisitHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.me.MyVisitHistoryViewModel")
    public abstract ViewModel binds(MyVisitHistoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns the same text used as the StringKey above.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.me.MyVisitHistoryViewModel";
    }
  }
}
