package com.lanrivan.spiderdesk.ui.theme;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Exposes {@link ThemeManager} as a {@link ViewModel} in a map with {@code String} keys that are
 * fully qualified class names of ViewModels.
 */
public final class ThemeManager_HiltModules {
  private ThemeManager_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the map key below and ThemeManager's fully qualified name, so a rename or
      // package move needs both strings updated.
      return "com.lanrivan.spiderdesk.ui.theme.ThemeManager";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binding ThemeManager as a ViewModel requires it to extend ViewModel.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.ui.theme.ThemeManager")
    public abstract ViewModel binds(ThemeManager vm);
  }
}
