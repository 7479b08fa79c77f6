/*
 * Lets Dagger obtain SignedUrlService objects. create returns one shared factory, and each get
 * builds a new service with no dependencies.
 */
package com.lanrivan.spiderdesk.media;

import dagger.internal.Factory;

public final class SignedUrlService_Factory implements Factory<SignedUrlService> {
  @Override
  public SignedUrlService get() {
    return newInstance();
  }

  public static SignedUrlService_Factory create() {
    // Always returns the same factory object, built lazily by the holder class.
    return InstanceHolder.INSTANCE;
  }

  public static SignedUrlService newInstance() {
    return new SignedUrlService();
  }

  private static final class InstanceHolder {
    private static final SignedUrlService_Factory INSTANCE = new SignedUrlService_Factory();
  }
}
