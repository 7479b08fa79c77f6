/*
 * Declares two Dagger modules that register SignupViewModel with Hilt's view-model lookup. One
 * module binds the instance into a ViewModel map; the other adds the class name to a string set.
 */
package com.lanrivan.spiderdesk.register;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SignupViewModel_HiltModules {
  private SignupViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key is the fully qualified class name. It must match the string in KeyModule
     * exactly, so moving or renaming the class means updating both strings.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.register.SignupViewModel")
    public abstract ViewModel binds(SignupViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes the same class-name string into a multibound Set<String> alongside the other
     * view models' keys.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.register.SignupViewModel";
    }
  }
}
