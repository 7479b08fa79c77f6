package com.lanrivan.spiderdesk.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import org.webrtc.EglBase;

@DaggerGenerated
public final class RtcModule_ProvideEglBaseFactory implements Factory<EglBase> {
  @Override
  public EglBase get() {
    return provideEglBase();
  }

  public static RtcModule_ProvideEglBaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EglBase provideEglBase() {
    return Preconditions.checkNotNullFromProvides(RtcModule.INSTANCE.provideEglBase());
  }

  private static final class InstanceHolder {
    private static final RtcModule_ProvideEglBaseFactory INSTANCE = new RtcModule_ProvideEglBaseFactory();
  }
}
