package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrivan.spiderdesk.auth.session.ActiveDeviceWatcher;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import kotlinx.coroutines.CoroutineScope;

@DaggerGenerated
public final class AppModule_ProvideActiveDeviceWatcherFactory implements Factory<ActiveDeviceWatcher> {
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  public AppModule_ProvideActiveDeviceWatcherFactory(Provider<Context> contextProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseAuth> authProvider, Provider<CoroutineScope> appScopeProvider) {
    this.contextProvider = contextProvider;
    this.firestoreProvider = firestoreProvider;
    this.authProvider = authProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public ActiveDeviceWatcher get() {
    return provideActiveDeviceWatcher(contextProvider.get(), firestoreProvider.get(), authProvider.get(), appScopeProvider.get());
  }

  public static AppModule_ProvideActiveDeviceWatcherFactory create(Provider<Context> contextProvider, Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseAuth> authProvider, Provider<CoroutineScope> appScopeProvider) {
    return new AppModule_ProvideActiveDeviceWatcherFactory(contextProvider, firestoreProvider, authProvider, appScopeProvider);
  }

  public static ActiveDeviceWatcher provideActiveDeviceWatcher(Context context, FirebaseFirestore firestore, FirebaseAuth auth, CoroutineScope appScope) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideActiveDeviceWatcher(context, firestore, auth, appScope));
  }
}
