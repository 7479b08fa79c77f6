/*
 * Lets Dagger obtain FallbackTranscoder objects. create returns one shared factory, and get builds
 * a new transcoder with no dependencies on each call.
 */
package com.lanrivan.spiderdesk.media;

import dagger.internal.Factory;

public final class FallbackTranscoder_Factory implements Factory<FallbackTranscoder> {
  @Override
  public FallbackTranscoder get() {
    return newInstance();
  }

  public static FallbackTranscoder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FallbackTranscoder newInstance() {
    return new FallbackTranscoder();
  }

  /**
   * Holds the single factory instance, created on the first call to create.
   */
  private static final class InstanceHolder {
    private static final FallbackTranscoder_Factory INSTANCE = new FallbackTranscoder_Factory();
  }
}
