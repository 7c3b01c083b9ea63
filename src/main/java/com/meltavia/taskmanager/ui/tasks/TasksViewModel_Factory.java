/*
 * Creates TasksViewModel instances from an Application and a DataManager. get pulls both from
 * their providers on each call and builds a new view model. newInstance does the same with values
 * already in hand.
 */
package com.meltavia.taskmanager.ui.tasks;

import android.app.Application;

import com.meltavia.taskmanager.data.DataManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TasksViewModel_Factory implements Provider<TasksViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<DataManager> dataManagerProvider;

  public TasksViewModel_Factory(Provider<Application> appProvider,
      Provider<DataManager> dataManagerProvider) {
    this.appProvider = appProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public TasksViewModel get() {
    // The Application is resolved before the DataManager, in the constructor's order.
    return newInstance(appProvider.get(), dataManagerProvider.get());
  }

  public static TasksViewModel_Factory create(Provider<Application> appProvider,
      Provider<DataManager> dataManagerProvider) {
    return new TasksViewModel_Factory(appProvider, dataManagerProvider);
  }

  public static TasksViewModel newInstance(Application app, DataManager dataManager) {
    // Arguments are passed through unchecked, and no null test is applied.
    return new TasksViewModel(app, dataManager);
  }
}
