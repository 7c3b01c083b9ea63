/*
 * Creates TaskListsViewModel instances from an Application and a DataManager. get pulls both from
 * their providers on every call and constructs a new view model each time. newInstance performs
 * the same construction with values the caller supplies.
 */
package com.meltavia.taskmanager.ui.taskLists;

import android.app.Application;

import com.meltavia.taskmanager.data.DataManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TaskListsViewModel_Factory implements Provider<TaskListsViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<DataManager> dataManagerProvider;

  public TaskListsViewModel_Factory(Provider<Application> appProvider,
      Provider<DataManager> dataManagerProvider) {
    this.appProvider = appProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public TaskListsViewModel get() {
    // The Application is fetched first and the DataManager second, in the constructor's parameter
    // order.
    return newInstance(appProvider.get(), dataManagerProvider.get());
  }

  public static TaskListsViewModel_Factory create(Provider<Application> appProvider,
      Provider<DataManager> dataManagerProvider) {
    return new TaskListsViewModel_Factory(appProvider, dataManagerProvider);
  }

  public static TaskListsViewModel newInstance(Application app, DataManager dataManager) {
    // Arguments go straight to the constructor with no null check.
    return new TaskListsViewModel(app, dataManager);
  }
}
