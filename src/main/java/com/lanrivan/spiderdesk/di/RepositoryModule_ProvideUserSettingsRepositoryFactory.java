package com.lanrivan.spiderdesk.di;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrivan.spiderdesk.data.UserSettingsRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideUserSettingsRepositoryFactory implements Factory<UserSettingsRepository> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  public RepositoryModule_ProvideUserSettingsRepositoryFactory(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider) {
    this.authProvider = authProvider;
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public UserSettingsRepository get() {
    return provideUserSettingsRepository(authProvider.get(), firestoreProvider.get());
  }

  public static RepositoryModule_ProvideUserSettingsRepositoryFactory create(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider) {
    return new RepositoryModule_ProvideUserSettingsRepositoryFactory(authProvider, firestoreProvider);
  }

  public static UserSettingsRepository provideUserSettingsRepository(FirebaseAuth auth, FirebaseFirestore firestore) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideUserSettingsRepository(auth, firestore));
  }
}
