package com.meltavia.taskmanager.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated
 * class. Receivers have no component of their own: the singleton component injects the receiver
 * the first time onReceive runs.
 */
public abstract class Hilt_FinishTaskReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  Hilt_FinishTaskReceiver() {
    super();
  }

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((FinishTaskReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectFinishTaskReceiver(UnsafeCasts.<FinishTaskReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
