/*
 * Creates OnlineStatusManager objects from a FirebaseAuth and a FirebaseDatabase. get takes one
 * value from each stored provider, auth first, and passes them to newInstance, which calls the
 * constructor. Unlike the Firestore-based factories here, auth comes before the database in the
 * argument list.
 */
package com.lanrivan.spiderdesk.feature.chat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnlineStatusManager_Factory implements Factory<OnlineStatusManager> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseDatabase> databaseProvider;

  public OnlineStatusManager_Factory(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseDatabase> databaseProvider) {
    this.authProvider = authProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public OnlineStatusManager get() {
    // Each call builds a new manager.
    return newInstance(authProvider.get(), databaseProvider.get());
  }

  public static OnlineStatusManager_Factory create(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseDatabase> databaseProvider) {
    return new OnlineStatusManager_Factory(authProvider, databaseProvider);
  }

  public static OnlineStatusManager newInstance(FirebaseAuth auth, FirebaseDatabase database) {
    return new OnlineStatusManager(auth, database);
  }
}
