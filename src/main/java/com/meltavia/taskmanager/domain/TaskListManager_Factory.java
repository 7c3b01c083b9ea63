/*
 * Creates TaskListManager instances by constructor, taking the DataManager from the held provider
 * on every get.
 */
package com.meltavia.taskmanager.domain;

import com.meltavia.taskmanager.data.DataManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TaskListManager_Factory implements Provider<TaskListManager> {
  private final Provider<DataManager> dataManagerProvider;

  public TaskListManager_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public TaskListManager get() {
    return newInstance(dataManagerProvider.get());
  }

  public static TaskListManager_Factory create(Provider<DataManager> dataManagerProvider) {
    return new TaskListManager_Factory(dataManagerProvider);
  }

  // The static method lets callers that already hold a DataManager build the manager without going
  // through a provider.
  public static TaskListManager newInstance(DataManager dataManager) {
    return new TaskListManager(dataManager);
  }
}
