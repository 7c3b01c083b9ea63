/*
 * Contract for filling an App instance's injected members through injectApp.
 */
package com.meltavia.taskmanager;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
