/*
 * Declares Hilt bindings for FollowingViewModel in two Dagger modules: BindsModule enters the
 * injected view model into a ViewModel map under its class name, and KeyModule puts the same class
 * name into a set of strings.
 */
package com.lanrivan.spiderdesk.feature.me;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * This module is declaring the Hilt Android ViewModel bindings for {@link FollowingViewModel}.
 */
public final class FollowingViewModel_HiltModules {
  private FollowingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.me.FollowingViewModel")
    public abstract ViewModel binds(FollowingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Same text as the StringKey on binds.
      return "com.lanrivan.spiderdesk.feature.me.FollowingViewModel";
    }
  }
}
