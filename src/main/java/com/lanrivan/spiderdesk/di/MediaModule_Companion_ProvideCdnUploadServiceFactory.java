package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.functions.FirebaseFunctions;
import com.lanrivan.spiderdesk.media.upload.CdnUploadService;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class MediaModule_Companion_ProvideCdnUploadServiceFactory implements Factory<CdnUploadService> {
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseFunctions> firebaseFunctionsProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  public MediaModule_Companion_ProvideCdnUploadServiceFactory(Provider<Context> contextProvider, Provider<FirebaseFunctions> firebaseFunctionsProvider, Provider<FirebaseAuth> firebaseAuthProvider) {
    this.contextProvider = contextProvider;
    this.firebaseFunctionsProvider = firebaseFunctionsProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public CdnUploadService get() {
    return provideCdnUploadService(contextProvider.get(), firebaseFunctionsProvider.get(), firebaseAuthProvider.get());
  }

  public static MediaModule_Companion_ProvideCdnUploadServiceFactory create(Provider<Context> contextProvider, Provider<FirebaseFunctions> firebaseFunctionsProvider, Provider<FirebaseAuth> firebaseAuthProvider) {
    return new MediaModule_Companion_ProvideCdnUploadServiceFactory(contextProvider, firebaseFunctionsProvider, firebaseAuthProvider);
  }

  public static CdnUploadService provideCdnUploadService(Context context, FirebaseFunctions firebaseFunctions, FirebaseAuth firebaseAuth) {
    return Preconditions.checkNotNullFromProvides(MediaModule.Companion.provideCdnUploadService(context, firebaseFunctions, firebaseAuth));
  }
}
