/*
 * Creates CallSignalingService objects for Dagger from a FirebaseFirestore provider and a
 * FirebaseAuth provider. create stores the two providers, and get reads them and passes the values
 * to newInstance, which calls the service constructor. Note the order is Firestore first, then
 * auth, which is the reverse of the other factories here.
 */
package com.lanrivan.spiderdesk.rtc;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallSignalingService_Factory implements Factory<CallSignalingService> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  public CallSignalingService_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
  }

  @Override
  public CallSignalingService get() {
    // Both providers are read on every call. Each get returns a new service, so no signaling state
    // carries over between instances made here.
    return newInstance(firestoreProvider.get(), authProvider.get());
  }

  public static CallSignalingService_Factory create(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseAuth> authProvider) {
    return new CallSignalingService_Factory(firestoreProvider, authProvider);
  }

  public static CallSignalingService newInstance(FirebaseFirestore firestore, FirebaseAuth auth) {
    return new CallSignalingService(firestore, auth);
  }
}
