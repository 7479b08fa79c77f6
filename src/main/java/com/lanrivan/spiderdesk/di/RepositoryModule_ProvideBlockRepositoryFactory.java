package com.lanrivan.spiderdesk.di;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrivan.spiderdesk.data.BlockRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideBlockRepositoryFactory implements Factory<BlockRepository> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  public RepositoryModule_ProvideBlockRepositoryFactory(Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseAuth> authProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
  }

  @Override
  public BlockRepository get() {
    return provideBlockRepository(firestoreProvider.get(), authProvider.get());
  }

  public static RepositoryModule_ProvideBlockRepositoryFactory create(Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseAuth> authProvider) {
    return new RepositoryModule_ProvideBlockRepositoryFactory(firestoreProvider, authProvider);
  }

  public static BlockRepository provideBlockRepository(FirebaseFirestore firestore, FirebaseAuth auth) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideBlockRepository(firestore, auth));
  }
}
