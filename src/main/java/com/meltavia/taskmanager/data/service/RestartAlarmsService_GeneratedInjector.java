/*
 * Declares the method a component uses to fill a RestartAlarmsService's injected fields.
 */
package com.meltavia.taskmanager.data.service;

public interface RestartAlarmsService_GeneratedInjector {
  void injectRestartAlarmsService(RestartAlarmsService restartAlarmsService);
}
