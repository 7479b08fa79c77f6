/*
 * Builds LogViewModel instances for Dagger from a held provider of ControllerTcpService: get
 * fetches a service from the provider and hands it to newInstance, so each call yields a new view
 * model.
 */
package com.lanrivan.spiderdesk.feature.log;

import com.lanrivan.spiderdesk.data.ControllerTcpService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogViewModel_Factory implements Factory<LogViewModel> {
  private final Provider<ControllerTcpService> controllerTcpServiceProvider;

  public LogViewModel_Factory(Provider<ControllerTcpService> controllerTcpServiceProvider) {
    this.controllerTcpServiceProvider = controllerTcpServiceProvider;
  }

  @Override
  public LogViewModel get() {
    // There is no caching here; any sharing of the TCP service comes from how its provider is
    // scoped.
    return newInstance(controllerTcpServiceProvider.get());
  }

  public static LogViewModel_Factory create(
      Provider<ControllerTcpService> controllerTcpServiceProvider) {
    return new LogViewModel_Factory(controllerTcpServiceProvider);
  }

  public static LogViewModel newInstance(ControllerTcpService controllerTcpService) {
    return new LogViewModel(controllerTcpService);
  }
}
