package com.lanrivan.spiderdesk.di;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrivan.spiderdesk.data.TeamRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideTeamRepositoryFactory implements Factory<TeamRepository> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  public RepositoryModule_ProvideTeamRepositoryFactory(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider) {
    this.authProvider = authProvider;
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public TeamRepository get() {
    return provideTeamRepository(authProvider.get(), firestoreProvider.get());
  }

  public static RepositoryModule_ProvideTeamRepositoryFactory create(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider) {
    return new RepositoryModule_ProvideTeamRepositoryFactory(authProvider, firestoreProvider);
  }

  public static TeamRepository provideTeamRepository(FirebaseAuth auth, FirebaseFirestore firestore) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideTeamRepository(auth, firestore));
  }
}
