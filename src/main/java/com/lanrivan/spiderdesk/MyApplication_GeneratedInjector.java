package com.lanrivan.spiderdesk;

/**
 * The dependency injection component implements this to fill the injected members of
 * MyApplication.
 */
public interface MyApplication_GeneratedInjector {
  void injectMyApplication(MyApplication myApplication);
}
