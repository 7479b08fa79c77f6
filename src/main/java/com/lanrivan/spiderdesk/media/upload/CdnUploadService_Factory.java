/*
 * Produces CdnUploadService instances from three providers: an Android Context, a
 * FirebaseFunctions client and a FirebaseAuth instance. The constructor and create() only store
 * the providers, so nothing is fetched when the factory is built. Each get() call pulls one value
 * from every provider and hands them to a new CdnUploadService in the order context, functions,
 * auth.
 */
package com.lanrivan.spiderdesk.media.upload;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CdnUploadService_Factory implements Factory<CdnUploadService> {
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseFunctions> firebaseFunctionsProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  public CdnUploadService_Factory(Provider<Context> contextProvider,
      Provider<FirebaseFunctions> firebaseFunctionsProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    this.contextProvider = contextProvider;
    this.firebaseFunctionsProvider = firebaseFunctionsProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public CdnUploadService get() {
    return newInstance(contextProvider.get(), firebaseFunctionsProvider.get(), firebaseAuthProvider.get());
  }

  public static CdnUploadService_Factory create(Provider<Context> contextProvider,
      Provider<FirebaseFunctions> firebaseFunctionsProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new CdnUploadService_Factory(contextProvider, firebaseFunctionsProvider, firebaseAuthProvider);
  }

  /**
   * Static path that bypasses the providers, so callers must supply all three dependencies
   * themselves in this order.
   */
  public static CdnUploadService newInstance(Context context, FirebaseFunctions firebaseFunctions,
      FirebaseAuth firebaseAuth) {
    return new CdnUploadService(context, firebaseFunctions, firebaseAuth);
  }
}
