/*
 * Supplies WebmCapabilityChecker objects through Dagger's Factory interface. get() builds a new
 * checker on every call, while create() returns one shared factory that the holder class creates
 * lazily on first use.
 */
package com.lanrivan.spiderdesk.media.impl;

import dagger.internal.Factory;

public final class WebmCapabilityChecker_Factory implements Factory<WebmCapabilityChecker> {
  @Override
  public WebmCapabilityChecker get() {
    return newInstance();
  }

  public static WebmCapabilityChecker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WebmCapabilityChecker newInstance() {
    return new WebmCapabilityChecker();
  }

  private static final class InstanceHolder {
    private static final WebmCapabilityChecker_Factory INSTANCE = new WebmCapabilityChecker_Factory();
  }
}
