/*
 * Builds a DataManager from an AppDatabase and a PreferencesHelper by delegating to the DataModule
 * singleton's provideDataManager. get resolves both dependencies from their providers on every
 * call. The static provideDataManager lets a caller that already holds both objects skip the
 * providers and still get the null check.
 */
package com.meltavia.taskmanager.di;

import com.meltavia.taskmanager.data.DataManager;
import com.meltavia.taskmanager.data.bd.AppDatabase;
import com.meltavia.taskmanager.data.prefs.PreferencesHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDataManagerFactory implements Provider<DataManager> {
  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public DataModule_ProvideDataManagerFactory(Provider<AppDatabase> appDatabaseProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public DataManager get() {
    // The database is requested before the preferences helper. Both are fetched on each call, and
    // any reuse comes from the providers' own scoping.
    return provideDataManager(appDatabaseProvider.get(), preferencesHelperProvider.get());
  }

  public static DataModule_ProvideDataManagerFactory create(
      Provider<AppDatabase> appDatabaseProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new DataModule_ProvideDataManagerFactory(appDatabaseProvider, preferencesHelperProvider);
  }

  public static DataManager provideDataManager(AppDatabase appDatabase,
      PreferencesHelper preferencesHelper) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so a null DataManager fails here and does not surface later at a use site.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideDataManager(appDatabase, preferencesHelper));
  }
}
