/*
 * Makes FollowersViewModel available to Hilt's ViewModel lookup: BindsModule maps the class name
 * to the injected FollowersViewModel inside a map of ViewModel, while KeyModule adds the identical
 * name string to a set.
 */
package com.lanrivan.spiderdesk.feature.me;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * This module is declaring the Hilt Android ViewModel bindings for {@link FollowersViewModel}.
 */
public final class FollowersViewModel_HiltModules {
  private FollowersViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.me.FollowersViewModel")
    public abstract ViewModel binds(FollowersViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Same text as the StringKey on binds above.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.me.FollowersViewModel";
    }
  }
}
