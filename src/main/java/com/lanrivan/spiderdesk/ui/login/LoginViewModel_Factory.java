/*
 * Supplies LoginViewModel instances to Dagger from four providers: an application Context,
 * FirebaseFirestore, FirebaseAuth and a UserBootstrapper. The factory only stores the providers,
 * while get() resolves all four at call time and newInstance passes them to the constructor in a
 * fixed order.
 */
package com.lanrivan.spiderdesk.ui.login;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanrivan.spiderdesk.auth.UserBootstrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<FirebaseFirestore> dbProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<UserBootstrapper> userBootstrapperProvider;

  public LoginViewModel_Factory(Provider<Context> appContextProvider,
      Provider<FirebaseFirestore> dbProvider, Provider<FirebaseAuth> authProvider,
      Provider<UserBootstrapper> userBootstrapperProvider) {
    this.appContextProvider = appContextProvider;
    this.dbProvider = dbProvider;
    this.authProvider = authProvider;
    this.userBootstrapperProvider = userBootstrapperProvider;
  }

  @Override
  public LoginViewModel get() {
    // Each get() resolves all four providers before the constructor runs, so a failure in any of
    // them stops the view model from being built.
    return newInstance(appContextProvider.get(), dbProvider.get(), authProvider.get(), userBootstrapperProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<FirebaseFirestore> dbProvider, Provider<FirebaseAuth> authProvider,
      Provider<UserBootstrapper> userBootstrapperProvider) {
    return new LoginViewModel_Factory(appContextProvider, dbProvider, authProvider, userBootstrapperProvider);
  }

  /**
   * Parameter order matches the LoginViewModel constructor: context, Firestore, auth,
   * bootstrapper.
   */
  public static LoginViewModel newInstance(Context appContext, FirebaseFirestore db,
      FirebaseAuth auth, UserBootstrapper userBootstrapper) {
    return new LoginViewModel(appContext, db, auth, userBootstrapper);
  }
}
