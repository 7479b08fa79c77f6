/*
 * Creates MessageSearchManager objects that take a FirebaseFirestore and a FirebaseAuth. get asks
 * the Firestore provider and then the auth provider for one value each, and passes them to
 * newInstance, which calls the constructor. create and the constructor only store the two
 * providers.
 */
package com.lanrivan.spiderdesk.feature.chat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageSearchManager_Factory implements Factory<MessageSearchManager> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  public MessageSearchManager_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
  }

  @Override
  public MessageSearchManager get() {
    return newInstance(firestoreProvider.get(), authProvider.get());
  }

  public static MessageSearchManager_Factory create(
      Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseAuth> authProvider) {
    return new MessageSearchManager_Factory(firestoreProvider, authProvider);
  }

  /**
   * Static entry point for callers that already hold both Firebase instances.
   */
  public static MessageSearchManager newInstance(FirebaseFirestore firestore, FirebaseAuth auth) {
    return new MessageSearchManager(firestore, auth);
  }
}
