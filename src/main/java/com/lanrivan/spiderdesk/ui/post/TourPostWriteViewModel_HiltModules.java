/*
 * Registers TourPostWriteViewModel through two Dagger modules: KeyModule adds the class name to a
 * set of strings, and BindsModule binds the view model into a ViewModel map under that same name.
 */
package com.lanrivan.spiderdesk.ui.post;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TourPostWriteViewModel_HiltModules {
  private TourPostWriteViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.ui.post.TourPostWriteViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.ui.post.TourPostWriteViewModel")
    public abstract ViewModel binds(TourPostWriteViewModel vm);
  }
}
