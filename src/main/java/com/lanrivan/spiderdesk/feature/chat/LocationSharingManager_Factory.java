/*
 * Builds a LocationSharingManager from a Context. get asks the single stored provider for a
 * Context and passes it to newInstance, which calls the constructor.
 */
package com.lanrivan.spiderdesk.feature.chat;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationSharingManager_Factory implements Factory<LocationSharingManager> {
  private final Provider<Context> contextProvider;

  public LocationSharingManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationSharingManager get() {
    // A new manager is built on every call, because this factory caches nothing.
    return newInstance(contextProvider.get());
  }

  public static LocationSharingManager_Factory create(Provider<Context> contextProvider) {
    return new LocationSharingManager_Factory(contextProvider);
  }

  public static LocationSharingManager newInstance(Context context) {
    return new LocationSharingManager(context);
  }
}
