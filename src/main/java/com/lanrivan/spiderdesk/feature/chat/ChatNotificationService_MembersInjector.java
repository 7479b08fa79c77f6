/*
 * Fills the chatRepository and notificationManager fields of a ChatNotificationService that
 * already exists. injectMembers asks each stored provider for a value and hands it to the matching
 * static setter, which writes the field directly, so those fields must be visible within the
 * package. The fields stay unset until injectMembers runs on the instance.
 */
package com.lanrivan.spiderdesk.feature.chat;

import com.lanrivan.spiderdesk.data.ChatRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatNotificationService_MembersInjector implements MembersInjector<ChatNotificationService> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ChatNotificationManager> notificationManagerProvider;

  public ChatNotificationService_MembersInjector(Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatNotificationManager> notificationManagerProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static MembersInjector<ChatNotificationService> create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatNotificationManager> notificationManagerProvider) {
    return new ChatNotificationService_MembersInjector(chatRepositoryProvider, notificationManagerProvider);
  }

  @Override
  public void injectMembers(ChatNotificationService instance) {
    // The repository is set before the notification manager, and each provider is asked once per
    // injection.
    injectChatRepository(instance, chatRepositoryProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
  }

  public static void injectChatRepository(ChatNotificationService instance,
      ChatRepository chatRepository) {
    // Overwrites any value already in the field, and no null check is made.
    instance.chatRepository = chatRepository;
  }

  public static void injectNotificationManager(ChatNotificationService instance,
      ChatNotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }
}
