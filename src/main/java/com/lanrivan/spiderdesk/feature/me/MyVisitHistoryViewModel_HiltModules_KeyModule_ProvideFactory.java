/*
 * Turns MyVisitHistoryViewModel_HiltModules.KeyModule.provide into a Factory of String: get
 * delegates to the static provide, which returns the class-name key after
 * Preconditions.checkNotNullFromProvides rejects a null by throwing.
 */
package com.lanrivan.spiderdesk.feature.me;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MyVisitHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MyVisitHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MyVisitHistoryViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazily holds the one factory that create returns.
   */
  private static final class InstanceHolder {
    private static final MyVisitHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyVisitHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
