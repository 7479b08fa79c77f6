/*
 * Creates ChatNotificationManager objects from a Context and a FirebaseAuth. On every call, get
 * asks both stored providers for a value, the Context first, and forwards them to newInstance,
 * which runs the constructor. create and the public constructor only keep the two providers.
 */
package com.lanrivan.spiderdesk.feature.chat;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatNotificationManager_Factory implements Factory<ChatNotificationManager> {
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseAuth> authProvider;

  public ChatNotificationManager_Factory(Provider<Context> contextProvider,
      Provider<FirebaseAuth> authProvider) {
    this.contextProvider = contextProvider;
    this.authProvider = authProvider;
  }

  @Override
  public ChatNotificationManager get() {
    return newInstance(contextProvider.get(), authProvider.get());
  }

  public static ChatNotificationManager_Factory create(Provider<Context> contextProvider,
      Provider<FirebaseAuth> authProvider) {
    return new ChatNotificationManager_Factory(contextProvider, authProvider);
  }

  /**
   * Can be called directly when the Context and FirebaseAuth are already at hand.
   */
  public static ChatNotificationManager newInstance(Context context, FirebaseAuth auth) {
    return new ChatNotificationManager(context, auth);
  }
}
