/*
 * Provides MyPageViewModel objects through Dagger's Factory interface; it needs no dependencies,
 * so create always returns the one holder instance, while each get constructs a new view model.
 */
package com.lanrivan.spiderdesk.feature.me;

import dagger.internal.Factory;

public final class MyPageViewModel_Factory implements Factory<MyPageViewModel> {
  @Override
  public MyPageViewModel get() {
    return newInstance();
  }

  public static MyPageViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MyPageViewModel newInstance() {
    return new MyPageViewModel();
  }

  private static final class InstanceHolder {
    private static final MyPageViewModel_Factory INSTANCE = new MyPageViewModel_Factory();
  }
}
