package com.lanrivan.spiderdesk.feature.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  /**
   * This module should never be instantiated and is just here for code generation purposes.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must equal the string in KeyModule exactly, or MainViewModel cannot be
     * looked up by name.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.home.MainViewModel")
    public abstract ViewModel binds(MainViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    /**
     * This module should never be instantiated and is just here for code generation purposes.
     */
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Keep this identical to the BindsModule map key above.
      return "com.lanrivan.spiderdesk.feature.home.MainViewModel";
    }
  }
}
