package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrivan.spiderdesk.data.CommentRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideCommentRepositoryFactory implements Factory<CommentRepository> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvideCommentRepositoryFactory(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<Context> contextProvider) {
    this.authProvider = authProvider;
    this.firestoreProvider = firestoreProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CommentRepository get() {
    return provideCommentRepository(authProvider.get(), firestoreProvider.get(), contextProvider.get());
  }

  public static RepositoryModule_ProvideCommentRepositoryFactory create(Provider<FirebaseAuth> authProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<Context> contextProvider) {
    return new RepositoryModule_ProvideCommentRepositoryFactory(authProvider, firestoreProvider, contextProvider);
  }

  public static CommentRepository provideCommentRepository(FirebaseAuth auth, FirebaseFirestore firestore, Context context) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideCommentRepository(auth, firestore, context));
  }
}
