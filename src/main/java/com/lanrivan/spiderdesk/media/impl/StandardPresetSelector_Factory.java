/*
 * Supplies StandardPresetSelector objects through Dagger's Factory interface. get() builds a new
 * selector with the no-argument constructor on every call, while create() returns one shared
 * factory that the holder class creates lazily on first use.
 */
package com.lanrivan.spiderdesk.media.impl;

import dagger.internal.Factory;

public final class StandardPresetSelector_Factory implements Factory<StandardPresetSelector> {
  @Override
  public StandardPresetSelector get() {
    return newInstance();
  }

  public static StandardPresetSelector_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StandardPresetSelector newInstance() {
    return new StandardPresetSelector();
  }

  private static final class InstanceHolder {
    private static final StandardPresetSelector_Factory INSTANCE = new StandardPresetSelector_Factory();
  }
}
