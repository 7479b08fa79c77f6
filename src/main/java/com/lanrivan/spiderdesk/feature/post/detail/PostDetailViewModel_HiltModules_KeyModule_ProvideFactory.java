/*
 * Gives Dagger the PostDetailViewModel key string as a Factory: get and provide both call
 * KeyModule.provide and fail if it returns null.
 */
package com.lanrivan.spiderdesk.feature.post.detail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PostDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PostDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PostDetailViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class creates the one shared factory only when create first touches it, relying on
   * the JVM's lazy, thread-safe class loading.
   */
  private static final class InstanceHolder {
    private static final PostDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PostDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
