/*
 * Fills App's workerFactory and dataManager fields from two providers; injectMembers asks each
 * provider at call time and assigns the worker factory first.
 */
package com.meltavia.taskmanager;

import androidx.hilt.work.HiltWorkerFactory;

import com.meltavia.taskmanager.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class App_MembersInjector implements MembersInjector<App> {
  // Providers are kept rather than values, so every injectMembers call asks them again.
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<DataManager> dataManagerProvider;

  public App_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<DataManager> dataManagerProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<App> create(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<DataManager> dataManagerProvider) {
    return new App_MembersInjector(workerFactoryProvider, dataManagerProvider);
  }

  @Override
  public void injectMembers(App instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
  }

  // The static setters let a caller assign one field directly, without a provider, by writing
  // App's non-private fields.
  public static void injectWorkerFactory(App instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectDataManager(App instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }
}
