package com.meltavia.taskmanager.data.receiver;

/**
 * Hook that the singleton component implements to fill a FinishTaskReceiver's injected fields.
 */
public interface FinishTaskReceiver_GeneratedInjector {
  void injectFinishTaskReceiver(FinishTaskReceiver finishTaskReceiver);
}
