/*
 * Adds ProfileEditViewModel to Hilt's ViewModel bindings: BindsModule puts the injected view model
 * into a map of ViewModel entries keyed by its class name, and KeyModule inserts that same class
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
 * This module is declaring the Hilt Android ViewModel bindings for {@link ProfileEditViewModel}.
 */
public final class ProfileEditViewModel_HiltModules {
  private ProfileEditViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.me.ProfileEditViewModel")
    public abstract ViewModel binds(ProfileEditViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns the text used as the StringKey above.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.me.ProfileEditViewModel";
    }
  }
}
