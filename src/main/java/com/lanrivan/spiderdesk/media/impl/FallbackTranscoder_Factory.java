/*
 * Builds FallbackTranscoder objects from two providers, one for the set of EncoderStrategy
 * bindings and one for a WebmCapabilityChecker. The constructor and create() only store the
 * providers. Nothing is resolved until get(), which asks both providers again on each call and
 * passes their results to a new FallbackTranscoder.
 */
package com.lanrivan.spiderdesk.media.impl;

import com.lanrivan.spiderdesk.media.api.EncoderStrategy;

import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

public final class FallbackTranscoder_Factory implements Factory<FallbackTranscoder> {
  private final Provider<Set<EncoderStrategy>> strategiesProvider;

  private final Provider<WebmCapabilityChecker> webmCheckerProvider;

  public FallbackTranscoder_Factory(Provider<Set<EncoderStrategy>> strategiesProvider,
      Provider<WebmCapabilityChecker> webmCheckerProvider) {
    this.strategiesProvider = strategiesProvider;
    this.webmCheckerProvider = webmCheckerProvider;
  }

  @Override
  public FallbackTranscoder get() {
    return newInstance(strategiesProvider.get(), webmCheckerProvider.get());
  }

  public static FallbackTranscoder_Factory create(
      Provider<Set<EncoderStrategy>> strategiesProvider,
      Provider<WebmCapabilityChecker> webmCheckerProvider) {
    return new FallbackTranscoder_Factory(strategiesProvider, webmCheckerProvider);
  }

  /**
   * Static path that skips the providers, so the caller passes the strategy set and checker
   * directly, in the constructor's order.
   */
  public static FallbackTranscoder newInstance(Set<EncoderStrategy> strategies,
      WebmCapabilityChecker webmChecker) {
    return new FallbackTranscoder(strategies, webmChecker);
  }
}
