/*
 * Supplies DefaultCompressionPolicy objects through Dagger's Factory interface. get() builds a new
 * policy with the no-argument constructor on every call, while create() returns one shared factory
 * that the holder class creates lazily on first use.
 */
package com.lanrivan.spiderdesk.media.impl;

import dagger.internal.Factory;

public final class DefaultCompressionPolicy_Factory implements Factory<DefaultCompressionPolicy> {
  @Override
  public DefaultCompressionPolicy get() {
    return newInstance();
  }

  public static DefaultCompressionPolicy_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DefaultCompressionPolicy newInstance() {
    return new DefaultCompressionPolicy();
  }

  /**
   * The JVM initializes this nested class only on its first access, so the shared factory is built
   * once and without explicit locking.
   */
  private static final class InstanceHolder {
    private static final DefaultCompressionPolicy_Factory INSTANCE = new DefaultCompressionPolicy_Factory();
  }
}
