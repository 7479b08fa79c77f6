/*
 * Registers PostWriteNavViewModel through two Dagger modules that share one key string, the view
 * model's fully qualified class name. BindsModule places the view model into a map of ViewModel
 * bindings under that key, and KeyModule adds the same string to a set of keys.
 */
package com.lanrivan.spiderdesk.navigation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PostWriteNavViewModel_HiltModules {
  private PostWriteNavViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.navigation.PostWriteNavViewModel")
    public abstract ViewModel binds(PostWriteNavViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.navigation.PostWriteNavViewModel";
    }
  }
}
