/*
 * Creates AddTaskViewModel instances from an Application and a DataManager. get pulls both from
 * their providers on every call, so each call returns a new view model. newInstance does the same
 * construction with values the caller already holds.
 */
package com.meltavia.taskmanager.ui.addTask;

import android.app.Application;

import com.meltavia.taskmanager.data.DataManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddTaskViewModel_Factory implements Provider<AddTaskViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<DataManager> dataManagerProvider;

  public AddTaskViewModel_Factory(Provider<Application> appProvider,
      Provider<DataManager> dataManagerProvider) {
    this.appProvider = appProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public AddTaskViewModel get() {
    // The Application is resolved before the DataManager, matching the constructor's argument
    // order.
    return newInstance(appProvider.get(), dataManagerProvider.get());
  }

  public static AddTaskViewModel_Factory create(Provider<Application> appProvider,
      Provider<DataManager> dataManagerProvider) {
    return new AddTaskViewModel_Factory(appProvider, dataManagerProvider);
  }

  // No null check is made here, unlike the module-backed factories; the values are passed to the
  // constructor as given.
  public static AddTaskViewModel newInstance(Application app, DataManager dataManager) {
    return new AddTaskViewModel(app, dataManager);
  }
}
