/*
 * Creates PushFcmTokenManager objects for Dagger from three providers: a Context, a FirebaseAuth
 * and a FirebaseFirestore. The static create method stores the providers once. Each get call then
 * asks all three providers again and passes the results to newInstance. newInstance is also the
 * direct route for callers that already hold the three values.
 */
package com.lanrivan.spiderdesk.notification;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushFcmTokenManager_Factory implements Factory<PushFcmTokenManager> {
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> dbProvider;

  public PushFcmTokenManager_Factory(Provider<Context> contextProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> dbProvider) {
    this.contextProvider = contextProvider;
    this.authProvider = authProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public PushFcmTokenManager get() {
    // The providers are read in constructor-argument order: context, auth, db. This factory caches
    // nothing, so every call builds a new manager, and whether its dependencies are shared depends
    // on how each provider scopes them.
    return newInstance(contextProvider.get(), authProvider.get(), dbProvider.get());
  }

  public static PushFcmTokenManager_Factory create(Provider<Context> contextProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> dbProvider) {
    return new PushFcmTokenManager_Factory(contextProvider, authProvider, dbProvider);
  }

  public static PushFcmTokenManager newInstance(Context context, FirebaseAuth auth,
      FirebaseFirestore db) {
    return new PushFcmTokenManager(context, auth, db);
  }
}
