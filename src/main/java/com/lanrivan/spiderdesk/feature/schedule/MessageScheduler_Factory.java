/*
 * Lets Dagger obtain MessageScheduler objects: create returns one shared factory, and each get or
 * newInstance call builds a new scheduler.
 */
package com.lanrivan.spiderdesk.feature.schedule;

import dagger.internal.Factory;

public final class MessageScheduler_Factory implements Factory<MessageScheduler> {
  @Override
  public MessageScheduler get() {
    return newInstance();
  }

  public static MessageScheduler_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessageScheduler newInstance() {
    return new MessageScheduler();
  }

  /**
   * The holder class builds the shared factory once, on the first call to create.
   */
  private static final class InstanceHolder {
    private static final MessageScheduler_Factory INSTANCE = new MessageScheduler_Factory();
  }
}
