/*
 * Declares one method that takes a CallActivity so its dependencies can be injected.
 */
package com.lanrivan.spiderdesk.feature.call;

public interface CallActivity_GeneratedInjector {
  void injectCallActivity(CallActivity callActivity);
}
