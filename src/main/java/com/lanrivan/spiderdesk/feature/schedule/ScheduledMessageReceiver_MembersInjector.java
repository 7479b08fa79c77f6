/*
 * Fills the messageScheduler field of an existing ScheduledMessageReceiver. injectMembers takes a
 * scheduler from the stored provider and passes it to the static setter, which callers can also
 * use directly.
 */
package com.lanrivan.spiderdesk.feature.schedule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduledMessageReceiver_MembersInjector implements MembersInjector<ScheduledMessageReceiver> {
  private final Provider<MessageScheduler> messageSchedulerProvider;

  public ScheduledMessageReceiver_MembersInjector(
      Provider<MessageScheduler> messageSchedulerProvider) {
    this.messageSchedulerProvider = messageSchedulerProvider;
  }

  public static MembersInjector<ScheduledMessageReceiver> create(
      Provider<MessageScheduler> messageSchedulerProvider) {
    return new ScheduledMessageReceiver_MembersInjector(messageSchedulerProvider);
  }

  @Override
  public void injectMembers(ScheduledMessageReceiver instance) {
    // The provider is asked again on every call, so whether receivers share one scheduler depends
    // on that provider.
    injectMessageScheduler(instance, messageSchedulerProvider.get());
  }

  public static void injectMessageScheduler(ScheduledMessageReceiver instance,
      MessageScheduler messageScheduler) {
    // Assigns the field directly, so the field must stay visible within this package.
    instance.messageScheduler = messageScheduler;
  }
}
