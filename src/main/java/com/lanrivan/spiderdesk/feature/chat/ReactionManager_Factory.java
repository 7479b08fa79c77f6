/*
 * Builds ReactionManager objects, which need no arguments. get calls newInstance, and create
 * returns one shared factory because the factory holds no state.
 */
package com.lanrivan.spiderdesk.feature.chat;

import dagger.internal.Factory;

public final class ReactionManager_Factory implements Factory<ReactionManager> {
  @Override
  public ReactionManager get() {
    return newInstance();
  }

  public static ReactionManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReactionManager newInstance() {
    return new ReactionManager();
  }

  private static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first loaded, on the first create call.
     */
    private static final ReactionManager_Factory INSTANCE = new ReactionManager_Factory();
  }
}
