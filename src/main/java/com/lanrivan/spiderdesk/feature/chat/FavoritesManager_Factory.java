/*
 * Produces FavoritesManager objects backed by a FirebaseFirestore and a FirebaseAuth. The two
 * providers are kept from construction. get asks each provider for a value, Firestore first, and
 * passes both to newInstance, which calls the constructor, so every get returns a new manager.
 */
package com.lanrivan.spiderdesk.feature.chat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoritesManager_Factory implements Factory<FavoritesManager> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  public FavoritesManager_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
  }

  @Override
  public FavoritesManager get() {
    return newInstance(firestoreProvider.get(), authProvider.get());
  }

  public static FavoritesManager_Factory create(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider) {
    return new FavoritesManager_Factory(firestoreProvider, authProvider);
  }

  /**
   * Static path for callers that already hold the Firestore and auth instances.
   */
  public static FavoritesManager newInstance(FirebaseFirestore firestore, FirebaseAuth auth) {
    return new FavoritesManager(firestore, auth);
  }
}
