/*
 * Registers CountrySettingsViewModel through two nested Dagger modules: KeyModule adds the class
 * name string to a set, and BindsModule places the view model into a map of ViewModel keyed by the
 * same string.
 */
package com.lanrivan.spiderdesk.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CountrySettingsViewModel_HiltModules {
  private CountrySettingsViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.ui.settings.CountrySettingsViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * The key text mirrors KeyModule.provide(), and the two must match exactly.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.ui.settings.CountrySettingsViewModel")
    public abstract ViewModel binds(CountrySettingsViewModel vm);
  }
}
