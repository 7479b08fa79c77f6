package com.lanrivan.spiderdesk.di;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrivan.spiderdesk.auth.UserBootstrapper;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class AppModule_ProvideUserBootstrapperFactory implements Factory<UserBootstrapper> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  public AppModule_ProvideUserBootstrapperFactory(Provider<FirebaseFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public UserBootstrapper get() {
    return provideUserBootstrapper(firestoreProvider.get());
  }

  public static AppModule_ProvideUserBootstrapperFactory create(Provider<FirebaseFirestore> firestoreProvider) {
    return new AppModule_ProvideUserBootstrapperFactory(firestoreProvider);
  }

  public static UserBootstrapper provideUserBootstrapper(FirebaseFirestore firestore) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUserBootstrapper(firestore));
  }
}
