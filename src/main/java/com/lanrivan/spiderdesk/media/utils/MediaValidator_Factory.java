/*
 * Creates MediaValidator objects from a Context provider. The provider is kept unresolved until
 * get(), so each get() call obtains a Context from it at that moment and wraps it in a new
 * MediaValidator.
 */
package com.lanrivan.spiderdesk.media.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaValidator_Factory implements Factory<MediaValidator> {
  private final Provider<Context> contextProvider;

  public MediaValidator_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaValidator get() {
    return newInstance(contextProvider.get());
  }

  public static MediaValidator_Factory create(Provider<Context> contextProvider) {
    return new MediaValidator_Factory(contextProvider);
  }

  /**
   * Builds a validator from a Context the caller already holds, without going through the
   * provider.
   */
  public static MediaValidator newInstance(Context context) {
    return new MediaValidator(context);
  }
}
