package com.lanrivan.spiderdesk.ui.team;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Exposes {@link TeamManagementViewModel} as a {@link ViewModel} in a map with {@code String} keys
 * that are fully qualified class names of ViewModels.
 */
public final class TeamManagementViewModel_HiltModules {
  private TeamManagementViewModel_HiltModules() {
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
      return "com.lanrivan.spiderdesk.ui.team.TeamManagementViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps that name to the injected view model itself.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.ui.team.TeamManagementViewModel")
    public abstract ViewModel binds(TeamManagementViewModel vm);
  }
}
