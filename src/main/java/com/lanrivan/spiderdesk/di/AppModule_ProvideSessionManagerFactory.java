package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrivan.spiderdesk.auth.session.SessionManager;
import com.lanrivan.spiderdesk.auth.session.SessionTokenStore;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class AppModule_ProvideSessionManagerFactory implements Factory<SessionManager> {
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<SessionTokenStore> storeProvider;

  public AppModule_ProvideSessionManagerFactory(Provider<Context> contextProvider, Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<SessionTokenStore> storeProvider) {
    this.contextProvider = contextProvider;
    this.authProvider = authProvider;
    this.firestoreProvider = firestoreProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public SessionManager get() {
    return provideSessionManager(contextProvider.get(), authProvider.get(), firestoreProvider.get(), storeProvider.get());
  }

  public static AppModule_ProvideSessionManagerFactory create(Provider<Context> contextProvider, Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<SessionTokenStore> storeProvider) {
    return new AppModule_ProvideSessionManagerFactory(contextProvider, authProvider, firestoreProvider, storeProvider);
  }

  public static SessionManager provideSessionManager(Context context, FirebaseAuth auth, FirebaseFirestore firestore, SessionTokenStore store) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSessionManager(context, auth, firestore, store));
  }
}
