package com.lanrivan.spiderdesk.di;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.lanrivan.spiderdesk.data.UserProfileRepository;
import com.lanrivan.spiderdesk.data.local.CacheRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideUserProfileRepositoryFactory implements Factory<UserProfileRepository> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseStorage> storageProvider;

  private final Provider<CacheRepository> cacheRepositoryProvider;

  public RepositoryModule_ProvideUserProfileRepositoryFactory(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseStorage> storageProvider, Provider<CacheRepository> cacheRepositoryProvider) {
    this.authProvider = authProvider;
    this.firestoreProvider = firestoreProvider;
    this.storageProvider = storageProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  @Override
  public UserProfileRepository get() {
    return provideUserProfileRepository(authProvider.get(), firestoreProvider.get(), storageProvider.get(), cacheRepositoryProvider.get());
  }

  public static RepositoryModule_ProvideUserProfileRepositoryFactory create(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseStorage> storageProvider, Provider<CacheRepository> cacheRepositoryProvider) {
    return new RepositoryModule_ProvideUserProfileRepositoryFactory(authProvider, firestoreProvider, storageProvider, cacheRepositoryProvider);
  }

  public static UserProfileRepository provideUserProfileRepository(FirebaseAuth auth, FirebaseFirestore firestore, FirebaseStorage storage, CacheRepository cacheRepository) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideUserProfileRepository(auth, firestore, storage, cacheRepository));
  }
}
