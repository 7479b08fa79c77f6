/*
 * Connects MyPageViewModel to Hilt's ViewModel support: BindsModule binds the injected
 * MyPageViewModel into a map of ViewModel entries keyed by its class name, and KeyModule
 * contributes that name to a set of strings.
 */
package com.lanrivan.spiderdesk.feature.me;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * This module is declaring the Hilt Android ViewModel bindings for {@link MyPageViewModel}.
 */
public final class MyPageViewModel_HiltModules {
  private MyPageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key text matches what KeyModule.provide returns exactly.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.me.MyPageViewModel")
    public abstract ViewModel binds(MyPageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.me.MyPageViewModel";
    }
  }
}
