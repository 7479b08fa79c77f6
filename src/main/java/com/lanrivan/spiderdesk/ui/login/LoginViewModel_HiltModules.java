/*
 * Registers LoginViewModel through Dagger multibindings: KeyModule contributes its fully qualified
 * class name to a string set, and BindsModule maps that same name to the view model in a ViewModel
 * map.
 */
package com.lanrivan.spiderdesk.ui.login;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LoginViewModel_HiltModules {
  private LoginViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.ui.login.LoginViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * The StringKey must match the KeyModule string exactly.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.ui.login.LoginViewModel")
    public abstract ViewModel binds(LoginViewModel vm);
  }
}
