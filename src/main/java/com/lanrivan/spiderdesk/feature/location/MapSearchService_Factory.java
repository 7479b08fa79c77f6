/*
 * Creates MapSearchService objects for Dagger the same way: it holds the LocationSharingManager
 * provider given to create or the constructor, and each get pulls one manager from it and builds a
 * new service via newInstance.
 */
package com.lanrivan.spiderdesk.feature.location;

import com.lanrivan.spiderdesk.feature.chat.LocationSharingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapSearchService_Factory implements Factory<MapSearchService> {
  private final Provider<LocationSharingManager> locationManagerProvider;

  public MapSearchService_Factory(Provider<LocationSharingManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public MapSearchService get() {
    return newInstance(locationManagerProvider.get());
  }

  public static MapSearchService_Factory create(
      Provider<LocationSharingManager> locationManagerProvider) {
    return new MapSearchService_Factory(locationManagerProvider);
  }

  /**
   * Lets callers that already hold a manager build a service directly.
   */
  public static MapSearchService newInstance(LocationSharingManager locationManager) {
    return new MapSearchService(locationManager);
  }
}
