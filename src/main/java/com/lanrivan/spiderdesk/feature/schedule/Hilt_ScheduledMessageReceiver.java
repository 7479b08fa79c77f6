package com.lanrivan.spiderdesk.feature.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of ScheduledMessageReceiver, as Hilt generates it for an {@code @AndroidEntryPoint}
 * receiver (without the Gradle plugin the receiver names it as its superclass and calls
 * super.onReceive). It fills the receiver's injected fields from the app's component on the first
 * broadcast.
 */
public abstract class Hilt_ScheduledMessageReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((ScheduledMessageReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectScheduledMessageReceiver(UnsafeCasts.<ScheduledMessageReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
