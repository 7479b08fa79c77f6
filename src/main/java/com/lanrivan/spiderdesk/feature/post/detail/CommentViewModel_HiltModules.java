/*
 * Exposes CommentViewModel to Dagger twice under its full class name: as a value in a string-keyed
 * ViewModel map and as an entry in a string set.
 */
package com.lanrivan.spiderdesk.feature.post.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CommentViewModel_HiltModules {
  private CommentViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * The key string here and the one KeyModule.provide returns must stay identical, or the map
     * entry and the set entry no longer match.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.feature.post.detail.CommentViewModel")
    public abstract ViewModel binds(CommentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.feature.post.detail.CommentViewModel";
    }
  }
}
