/*
 * Exposes the ReservationCalendarViewModel key string as a Dagger Factory. create always returns
 * the single instance held in InstanceHolder.
 */
package com.lanrivan.spiderdesk.ui.calendar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReservationCalendarViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ReservationCalendarViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // The result passes through Dagger's null check, which would throw a NullPointerException on a
    // null return. The constant literal never triggers it.
    return Preconditions.checkNotNullFromProvides(ReservationCalendarViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ReservationCalendarViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReservationCalendarViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
