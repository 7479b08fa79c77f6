/*
 * Binds SocialViewModel for Hilt using two Dagger modules: BindsModule maps the fully qualified
 * class name to the injected SocialViewModel in a map of ViewModel, and KeyModule contributes that
 * same name to a set of strings.
 */
package com.lanrivan.spiderdesk.feature.me;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * This module is declaring the Hilt Android ViewModel bindings for {@link SocialViewModel}.
 */
public final class SocialViewModel_HiltModules {
  private SocialViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.me.SocialViewModel")
    public abstract ViewModel binds(SocialViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Same text as the StringKey on binds.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.me.SocialViewModel";
    }
  }
}
