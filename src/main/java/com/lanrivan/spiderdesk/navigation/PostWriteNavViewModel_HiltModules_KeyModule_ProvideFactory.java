/*
 * Supplies the PostWriteNavViewModel key string by delegating to
 * PostWriteNavViewModel_HiltModules.KeyModule.provide(). create() returns one lazily built shared
 * factory, and both get() and the static provide() return the same checked string.
 */
package com.lanrivan.spiderdesk.navigation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PostWriteNavViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PostWriteNavViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides rejects a null result from the @Provides method with an exception
    // instead of passing it on.
    return Preconditions.checkNotNullFromProvides(PostWriteNavViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PostWriteNavViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PostWriteNavViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
