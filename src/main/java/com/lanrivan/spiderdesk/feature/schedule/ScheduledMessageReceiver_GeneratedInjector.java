/*
 * Declares the method Dagger uses to fill the injected fields of a ScheduledMessageReceiver.
 */
package com.lanrivan.spiderdesk.feature.schedule;

public interface ScheduledMessageReceiver_GeneratedInjector {
  void injectScheduledMessageReceiver(ScheduledMessageReceiver scheduledMessageReceiver);
}
