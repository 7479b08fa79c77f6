/*
 * Adds PostDetailViewModel to Dagger's string-keyed ViewModel map under its full class name, and
 * adds that same name to a string set.
 */
package com.lanrivan.spiderdesk.feature.post.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PostDetailViewModel_HiltModules {
  private PostDetailViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * Keep this key identical to the string KeyModule.provide returns, since both name the same
     * view model and a mismatch splits the two registrations.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.post.detail.PostDetailViewModel")
    public abstract ViewModel binds(PostDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.post.detail.PostDetailViewModel";
    }
  }
}
