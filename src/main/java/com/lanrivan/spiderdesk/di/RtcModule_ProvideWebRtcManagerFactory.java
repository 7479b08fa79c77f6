package com.lanrivan.spiderdesk.di;

import android.content.Context;
import com.lanrivan.spiderdesk.rtc.WebRtcManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import org.webrtc.EglBase;

@DaggerGenerated
public final class RtcModule_ProvideWebRtcManagerFactory implements Factory<WebRtcManager> {
  private final Provider<Context> contextProvider;

  private final Provider<EglBase> eglBaseProvider;

  public RtcModule_ProvideWebRtcManagerFactory(Provider<Context> contextProvider, Provider<EglBase> eglBaseProvider) {
    this.contextProvider = contextProvider;
    this.eglBaseProvider = eglBaseProvider;
  }

  @Override
  public WebRtcManager get() {
    return provideWebRtcManager(contextProvider.get(), eglBaseProvider.get());
  }

  public static RtcModule_ProvideWebRtcManagerFactory create(Provider<Context> contextProvider, Provider<EglBase> eglBaseProvider) {
    return new RtcModule_ProvideWebRtcManagerFactory(contextProvider, eglBaseProvider);
  }

  public static WebRtcManager provideWebRtcManager(Context context, EglBase eglBase) {
    return Preconditions.checkNotNullFromProvides(RtcModule.INSTANCE.provideWebRtcManager(context, eglBase));
  }
}
