package com.lanrivan.spiderdesk;

/**
 * The dependency injection component implements this to fill the injected members of a
 * MainActivity.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
