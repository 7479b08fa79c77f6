/*
 * Creates SignupViewModel objects for Dagger from three providers: a Context, a FirebaseAuth and a
 * RegisterRepository. create stores the providers, and get reads each one and passes the results
 * through newInstance. The RegisterRepository can itself come from RegisterRepository_Factory,
 * which chains the Firebase dependencies into this view model.
 */
package com.lanrivan.spiderdesk.register;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignupViewModel_Factory implements Factory<SignupViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<RegisterRepository> repoProvider;

  public SignupViewModel_Factory(Provider<Context> contextProvider,
      Provider<FirebaseAuth> authProvider, Provider<RegisterRepository> repoProvider) {
    this.contextProvider = contextProvider;
    this.authProvider = authProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public SignupViewModel get() {
    // The arguments follow the constructor order: context, auth, repo. Nothing is cached, so
    // repeated calls give distinct view models unless the repository provider returns a shared
    // repository.
    return newInstance(contextProvider.get(), authProvider.get(), repoProvider.get());
  }

  public static SignupViewModel_Factory create(Provider<Context> contextProvider,
      Provider<FirebaseAuth> authProvider, Provider<RegisterRepository> repoProvider) {
    return new SignupViewModel_Factory(contextProvider, authProvider, repoProvider);
  }

  public static SignupViewModel newInstance(Context context, FirebaseAuth auth,
      RegisterRepository repo) {
    return new SignupViewModel(context, auth, repo);
  }
}
