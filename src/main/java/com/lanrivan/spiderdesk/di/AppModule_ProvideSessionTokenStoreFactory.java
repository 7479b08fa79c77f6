package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.lanrivan.spiderdesk.auth.session.SessionTokenStore;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
public final class AppModule_ProvideSessionTokenStoreFactory implements Factory<SessionTokenStore> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideSessionTokenStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionTokenStore get() {
    return provideSessionTokenStore(contextProvider.get());
  }

  public static AppModule_ProvideSessionTokenStoreFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideSessionTokenStoreFactory(contextProvider);
  }

  public static SessionTokenStore provideSessionTokenStore(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSessionTokenStore(context));
  }
}
