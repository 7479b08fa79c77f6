/*
 * Registers UserStatusViewModel with Dagger through two modules. BindsModule maps the view model
 * into a ViewModel map under a string key. KeyModule contributes that same string to a set of
 * keys.
 */
package com.lanrivan.spiderdesk.feature.user;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class UserStatusViewModel_HiltModules {
  private UserStatusViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keyed by the fully qualified class name, the same string KeyModule adds to the key set.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.user.UserStatusViewModel")
    public abstract ViewModel binds(UserStatusViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the StringKey above exactly, or the key set and the map entry would not line
      // up.
      return "com.lanrivan.spiderdesk.feature.user.UserStatusViewModel";
    }
  }
}
