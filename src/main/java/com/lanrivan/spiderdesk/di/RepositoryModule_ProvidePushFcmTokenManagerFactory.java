package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrivan.spiderdesk.notification.PushFcmTokenManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvidePushFcmTokenManagerFactory implements Factory<PushFcmTokenManager> {
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> dbProvider;

  public RepositoryModule_ProvidePushFcmTokenManagerFactory(Provider<Context> contextProvider, Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> dbProvider) {
    this.contextProvider = contextProvider;
    this.authProvider = authProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public PushFcmTokenManager get() {
    return providePushFcmTokenManager(contextProvider.get(), authProvider.get(), dbProvider.get());
  }

  public static RepositoryModule_ProvidePushFcmTokenManagerFactory create(Provider<Context> contextProvider, Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> dbProvider) {
    return new RepositoryModule_ProvidePushFcmTokenManagerFactory(contextProvider, authProvider, dbProvider);
  }

  public static PushFcmTokenManager providePushFcmTokenManager(Context context, FirebaseAuth auth, FirebaseFirestore db) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providePushFcmTokenManager(context, auth, db));
  }
}
