/*
 * Creates ThumbnailGenerator objects from a Context provider. The provider is stored as is and
 * only queried inside get(), so every get() call fetches a Context at that moment and passes it to
 * a new ThumbnailGenerator.
 */
package com.lanrivan.spiderdesk.media.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThumbnailGenerator_Factory implements Factory<ThumbnailGenerator> {
  private final Provider<Context> contextProvider;

  public ThumbnailGenerator_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ThumbnailGenerator get() {
    return newInstance(contextProvider.get());
  }

  public static ThumbnailGenerator_Factory create(Provider<Context> contextProvider) {
    return new ThumbnailGenerator_Factory(contextProvider);
  }

  /**
   * Builds a generator from a Context the caller already holds, without going through the
   * provider.
   */
  public static ThumbnailGenerator newInstance(Context context) {
    return new ThumbnailGenerator(context);
  }
}
