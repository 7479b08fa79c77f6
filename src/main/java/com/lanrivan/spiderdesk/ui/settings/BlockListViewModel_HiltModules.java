/*
 * Registers BlockListViewModel through Dagger multibindings: the key module contributes the class
 * name to a set of strings, and the binds module maps that name to the view model in a ViewModel
 * map.
 */
package com.lanrivan.spiderdesk.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class BlockListViewModel_HiltModules {
  private BlockListViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // This text is the same as the StringKey on binds below, and the two must stay equal.
      return "com.lanrivan.spiderdesk.ui.settings.BlockListViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.ui.settings.BlockListViewModel")
    public abstract ViewModel binds(BlockListViewModel vm);
  }
}
