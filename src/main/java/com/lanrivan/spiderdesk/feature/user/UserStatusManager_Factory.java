/*
 * Builds UserStatusManager instances for Dagger from Firebase authentication and Firestore
 * clients. create stores one provider for each client. get fetches both values and passes them to
 * newInstance, which calls the constructor. Each get yields a new manager, although the clients
 * inside it may be shared if their providers are scoped.
 */
package com.lanrivan.spiderdesk.feature.user;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserStatusManager_Factory implements Factory<UserStatusManager> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  public UserStatusManager_Factory(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseFirestore> firestoreProvider) {
    this.authProvider = authProvider;
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public UserStatusManager get() {
    // The order auth, then firestore, must match the UserStatusManager constructor's parameter
    // order.
    return newInstance(authProvider.get(), firestoreProvider.get());
  }

  public static UserStatusManager_Factory create(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseFirestore> firestoreProvider) {
    return new UserStatusManager_Factory(authProvider, firestoreProvider);
  }

  public static UserStatusManager newInstance(FirebaseAuth auth, FirebaseFirestore firestore) {
    return new UserStatusManager(auth, firestore);
  }
}
