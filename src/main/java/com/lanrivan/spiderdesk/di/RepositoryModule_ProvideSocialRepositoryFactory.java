package com.lanrivan.spiderdesk.di;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrivan.spiderdesk.data.SocialRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideSocialRepositoryFactory implements Factory<SocialRepository> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  public RepositoryModule_ProvideSocialRepositoryFactory(Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseAuth> authProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
  }

  @Override
  public SocialRepository get() {
    return provideSocialRepository(firestoreProvider.get(), authProvider.get());
  }

  public static RepositoryModule_ProvideSocialRepositoryFactory create(Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseAuth> authProvider) {
    return new RepositoryModule_ProvideSocialRepositoryFactory(firestoreProvider, authProvider);
  }

  public static SocialRepository provideSocialRepository(FirebaseFirestore firestore, FirebaseAuth auth) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideSocialRepository(firestore, auth));
  }
}
