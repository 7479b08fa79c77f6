/*
 * Registers DemographicFilterViewModel through Dagger multibindings: KeyModule adds its fully
 * qualified class name to a set of strings, and BindsModule puts the view model into a map of
 * ViewModel keyed by that same name.
 */
package com.lanrivan.spiderdesk.ui.filter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DemographicFilterViewModel_HiltModules {
  private DemographicFilterViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.ui.filter.DemographicFilterViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * This StringKey must equal the KeyModule string character for character.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.ui.filter.DemographicFilterViewModel")
    public abstract ViewModel binds(DemographicFilterViewModel vm);
  }
}
