/*
 * Registers OtherUserProfileViewModel with Hilt in two Dagger modules: BindsModule adds the
 * injected view model to a map of ViewModel keyed by its class name, and KeyModule adds that same
 * name to a set of strings.
 */
package com.lanrivan.spiderdesk.feature.me;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * This module is declaring the Hilt Android ViewModel bindings for {@link OtherUserProfileViewModel}.
 */
public final class OtherUserProfileViewModel_HiltModules {
  private OtherUserProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.me.OtherUserProfileViewModel")
    public abstract ViewModel binds(OtherUserProfileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The text is identical to the StringKey on binds above.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.me.OtherUserProfileViewModel";
    }
  }
}
