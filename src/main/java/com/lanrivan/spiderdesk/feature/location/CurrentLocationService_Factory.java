/*
 * Creates CurrentLocationService objects for Dagger: create stores a provider of
 * LocationSharingManager, and each get asks that provider for a manager and passes it to
 * newInstance, which calls the constructor.
 */
package com.lanrivan.spiderdesk.feature.location;

import com.lanrivan.spiderdesk.feature.chat.LocationSharingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CurrentLocationService_Factory implements Factory<CurrentLocationService> {
  private final Provider<LocationSharingManager> locationManagerProvider;

  public CurrentLocationService_Factory(
      Provider<LocationSharingManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public CurrentLocationService get() {
    // The provider is queried on every call, so whether services share one manager rests on how
    // that provider is scoped.
    return newInstance(locationManagerProvider.get());
  }

  public static CurrentLocationService_Factory create(
      Provider<LocationSharingManager> locationManagerProvider) {
    return new CurrentLocationService_Factory(locationManagerProvider);
  }

  public static CurrentLocationService newInstance(LocationSharingManager locationManager) {
    return new CurrentLocationService(locationManager);
  }
}
