/*
 * Dagger factory for ChatListenerManager: create wraps a ChatRepository provider, and each get
 * call pulls a repository from it and passes it to newInstance, which constructs a new listener
 * manager.
 */
package com.lanrivan.spiderdesk.core;

import com.lanrivan.spiderdesk.data.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatListenerManager_Factory implements Factory<ChatListenerManager> {
    private final Provider<ChatRepository> chatRepositoryProvider;

    public ChatListenerManager_Factory(Provider<ChatRepository> provider) {
        this.chatRepositoryProvider = provider;
    }

    @Override // javax.inject.Provider
    public ChatListenerManager get() {
        // The repository is requested on every call, so whether managers share one depends on the
        // provider's scoping.
        return newInstance(this.chatRepositoryProvider.get());
    }

    public static ChatListenerManager_Factory create(Provider<ChatRepository> provider) {
        return new ChatListenerManager_Factory(provider);
    }

    public static ChatListenerManager newInstance(ChatRepository chatRepository) {
        return new ChatListenerManager(chatRepository);
    }
}
