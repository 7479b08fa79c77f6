/*
 * Builds CallViewModel instances from an Application and a CallSignalingService. The two providers
 * are stored when the factory is built. On every call, get asks each provider for a value and
 * passes both to newInstance, which calls the constructor directly. create is a static wrapper
 * around the constructor.
 */
package com.lanrivan.spiderdesk.feature.call;

import android.app.Application;

import com.lanrivan.spiderdesk.rtc.CallSignalingService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallViewModel_Factory implements Factory<CallViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<CallSignalingService> signalingServiceProvider;

  public CallViewModel_Factory(Provider<Application> applicationProvider,
      Provider<CallSignalingService> signalingServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.signalingServiceProvider = signalingServiceProvider;
  }

  @Override
  public CallViewModel get() {
    // The Application is fetched before the signaling service, because Java evaluates arguments
    // left to right.
    return newInstance(applicationProvider.get(), signalingServiceProvider.get());
  }

  public static CallViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<CallSignalingService> signalingServiceProvider) {
    return new CallViewModel_Factory(applicationProvider, signalingServiceProvider);
  }

  public static CallViewModel newInstance(Application application,
      CallSignalingService signalingService) {
    return new CallViewModel(application, signalingService);
  }
}
