package com.lanrivan.spiderdesk.di;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrivan.spiderdesk.register.RegisterRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideRegisterRepositoryFactory implements Factory<RegisterRepository> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> dbProvider;

  public RepositoryModule_ProvideRegisterRepositoryFactory(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> dbProvider) {
    this.authProvider = authProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public RegisterRepository get() {
    return provideRegisterRepository(authProvider.get(), dbProvider.get());
  }

  public static RepositoryModule_ProvideRegisterRepositoryFactory create(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> dbProvider) {
    return new RepositoryModule_ProvideRegisterRepositoryFactory(authProvider, dbProvider);
  }

  public static RegisterRepository provideRegisterRepository(FirebaseAuth auth, FirebaseFirestore db) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideRegisterRepository(auth, db));
  }
}
