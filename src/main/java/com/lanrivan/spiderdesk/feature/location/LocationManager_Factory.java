/*
 * Provides LocationManager objects through Dagger's Factory interface; it needs no dependencies,
 * so create always returns the one InstanceHolder factory, while each get still builds a new
 * LocationManager.
 */
package com.lanrivan.spiderdesk.feature.location;

import dagger.internal.Factory;

public final class LocationManager_Factory implements Factory<LocationManager> {
  @Override
  public LocationManager get() {
    return newInstance();
  }

  public static LocationManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LocationManager newInstance() {
    return new LocationManager();
  }

  private static final class InstanceHolder {
    private static final LocationManager_Factory INSTANCE = new LocationManager_Factory();
  }
}
