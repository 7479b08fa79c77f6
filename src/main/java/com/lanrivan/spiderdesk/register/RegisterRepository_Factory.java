/*
 * Creates RegisterRepository objects for Dagger from a FirebaseAuth provider and a
 * FirebaseFirestore provider. create wraps the providers, get reads both of them, and newInstance
 * passes the two values to the repository constructor.
 */
package com.lanrivan.spiderdesk.register;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterRepository_Factory implements Factory<RegisterRepository> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> dbProvider;

  public RegisterRepository_Factory(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseFirestore> dbProvider) {
    this.authProvider = authProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public RegisterRepository get() {
    // Auth is read before db to match the constructor order. Each call builds a separate
    // repository, so any state the repository keeps is not shared unless a caller reuses the
    // instance.
    return newInstance(authProvider.get(), dbProvider.get());
  }

  public static RegisterRepository_Factory create(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseFirestore> dbProvider) {
    return new RegisterRepository_Factory(authProvider, dbProvider);
  }

  public static RegisterRepository newInstance(FirebaseAuth auth, FirebaseFirestore db) {
    return new RegisterRepository(auth, db);
  }
}
