/*
 * Declares two Dagger modules that register ReservationCalendarViewModel with Hilt's view-model
 * lookup. The class name is used both as a map key and as a set entry.
 */
package com.lanrivan.spiderdesk.ui.calendar;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ReservationCalendarViewModel_HiltModules {
  private ReservationCalendarViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injected view model into the ViewModel map under its fully qualified class name.
     */
    @Binds
    @IntoMap
    @StringKey("com.lanrivan.spiderdesk.ui.calendar.ReservationCalendarViewModel")
    public abstract ViewModel binds(ReservationCalendarViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns the same name used in the map key, so a rename must change both strings together.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.lanrivan.spiderdesk.ui.calendar.ReservationCalendarViewModel";
    }
  }
}
