/*
 * Builds ReservationCalendarViewModel with its no-argument constructor. create returns the one
 * shared factory from InstanceHolder, while each get makes a new view model.
 */
package com.lanrivan.spiderdesk.ui.calendar;

import dagger.internal.Factory;

public final class ReservationCalendarViewModel_Factory implements Factory<ReservationCalendarViewModel> {
  @Override
  public ReservationCalendarViewModel get() {
    return newInstance();
  }

  public static ReservationCalendarViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReservationCalendarViewModel newInstance() {
    return new ReservationCalendarViewModel();
  }

  /**
   * The holder class defers creating the factory until create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final ReservationCalendarViewModel_Factory INSTANCE = new ReservationCalendarViewModel_Factory();
  }
}
