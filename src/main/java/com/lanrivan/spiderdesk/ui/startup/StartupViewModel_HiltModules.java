package com.lanrivan.spiderdesk.ui.startup;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Exposes {@link StartupViewModel} as a {@link ViewModel} in a map with {@code String} keys that
 * are fully qualified class names of ViewModels.
 */
public final class StartupViewModel_HiltModules {
  private StartupViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the map key below and the class's fully qualified name, so renaming or moving
      // the view model needs both strings changed.
      return "com.lanrivan.spiderdesk.ui.startup.StartupViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps that name to the injected StartupViewModel itself.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.ui.startup.StartupViewModel")
    public abstract ViewModel binds(StartupViewModel vm);
  }
}
