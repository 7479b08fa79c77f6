/*
 * Registers LogViewModel with Hilt through two Dagger modules: BindsModule adds the injected
 * LogViewModel to a map of ViewModel entries keyed by its full class name, and KeyModule
 * contributes that same name to a set of strings.
 */
package com.lanrivan.spiderdesk.feature.log;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * This module is declaring the Hilt Android ViewModel bindings for {@link LogViewModel}.
 */
public final class LogViewModel_HiltModules {
  private LogViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The StringKey text equals what KeyModule.provide returns.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.log.LogViewModel")
    public abstract ViewModel binds(LogViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.log.LogViewModel";
    }
  }
}
