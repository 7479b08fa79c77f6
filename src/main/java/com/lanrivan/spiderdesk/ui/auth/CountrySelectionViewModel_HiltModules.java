/*
 * Declares two Dagger modules that register CountrySelectionViewModel with Hilt's view-model
 * lookup: a map binding keyed by class name and a matching entry in a string set.
 */
package com.lanrivan.spiderdesk.ui.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CountrySelectionViewModel_HiltModules {
  private CountrySelectionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key has to equal the string returned by KeyModule.provide. If the two differ, the map
     * entry and the set entry no longer refer to the same view model.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.ui.auth.CountrySelectionViewModel")
    public abstract ViewModel binds(CountrySelectionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.ui.auth.CountrySelectionViewModel";
    }
  }
}
