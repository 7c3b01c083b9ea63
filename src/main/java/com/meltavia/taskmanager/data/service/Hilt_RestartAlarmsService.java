/*
 * Gives RestartAlarmsService a component made from the application's, and injects the service in
 * onCreate before the superclass startup. The component manager is created lazily under
 * double-checked locking, and inject() reads the component through it.
 */
package com.meltavia.taskmanager.data.service;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated
 * class. The service's component is created from the application's, and injects the service in
 * onCreate.
 */
public abstract class Hilt_RestartAlarmsService extends Service implements GeneratedComponentManagerHolder {
  /**
   * volatile, so the unlocked read in componentManager() sees a fully built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_RestartAlarmsService() {
    super();
  }

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Set before the injection call, so a repeated call cannot inject the service twice.
      injected = true;
      ((RestartAlarmsService_GeneratedInjector) this.generatedComponent()).injectRestartAlarmsService(UnsafeCasts.<RestartAlarmsService>unsafeCast(this));
    }
  }
}
