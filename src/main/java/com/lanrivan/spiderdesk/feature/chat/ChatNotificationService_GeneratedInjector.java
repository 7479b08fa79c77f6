/*
 * Declares one method that takes a ChatNotificationService so it can be injected.
 */
package com.lanrivan.spiderdesk.feature.chat;

public interface ChatNotificationService_GeneratedInjector {
  void injectChatNotificationService(ChatNotificationService chatNotificationService);
}
