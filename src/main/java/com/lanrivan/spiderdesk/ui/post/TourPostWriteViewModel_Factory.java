/*
 * Supplies TourPostWriteViewModel instances to Dagger. The view model takes no dependencies, so
 * one factory object held in InstanceHolder is shared, and each get() calls the no-argument
 * constructor.
 */
package com.lanrivan.spiderdesk.ui.post;

import dagger.internal.Factory;

public final class TourPostWriteViewModel_Factory implements Factory<TourPostWriteViewModel> {
  @Override
  public TourPostWriteViewModel get() {
    return newInstance();
  }

  public static TourPostWriteViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TourPostWriteViewModel newInstance() {
    return new TourPostWriteViewModel();
  }

  private static final class InstanceHolder {
    private static final TourPostWriteViewModel_Factory INSTANCE = new TourPostWriteViewModel_Factory();
  }
}
