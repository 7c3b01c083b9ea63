/*
 * Sets the dataManager field of a RestartAlarmsService. injectMembers pulls a value from the held
 * provider, while the static injectDataManager accepts a DataManager the caller already holds.
 */
package com.meltavia.taskmanager.data.service;

import com.meltavia.taskmanager.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RestartAlarmsService_MembersInjector implements MembersInjector<RestartAlarmsService> {
  private final Provider<DataManager> dataManagerProvider;

  public RestartAlarmsService_MembersInjector(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<RestartAlarmsService> create(Provider<DataManager> dataManagerProvider) {
    return new RestartAlarmsService_MembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(RestartAlarmsService instance) {
    // A new get is made on each injection, so whether services share one DataManager depends on
    // how the provider is scoped.
    injectDataManager(instance, dataManagerProvider.get());
  }

  public static void injectDataManager(RestartAlarmsService instance, DataManager dataManager) {
    // The field is written directly, so it must be visible from this package.
    instance.dataManager = dataManager;
  }
}
