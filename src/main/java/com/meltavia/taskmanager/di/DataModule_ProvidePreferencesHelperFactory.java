/*
 * Supplies the PreferencesHelper binding by passing an AppPreferencesHelper from its own provider
 * through DataModule.providePreferencesHelper. Consumers can then depend on the interface type
 * while the concrete helper is built elsewhere.
 */
package com.meltavia.taskmanager.di;

import com.meltavia.taskmanager.data.prefs.AppPreferencesHelper;
import com.meltavia.taskmanager.data.prefs.PreferencesHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvidePreferencesHelperFactory implements Provider<PreferencesHelper> {
  private final Provider<AppPreferencesHelper> appPreferencesHelperProvider;

  public DataModule_ProvidePreferencesHelperFactory(
      Provider<AppPreferencesHelper> appPreferencesHelperProvider) {
    this.appPreferencesHelperProvider = appPreferencesHelperProvider;
  }

  @Override
  public PreferencesHelper get() {
    // The concrete helper is fetched on every get, so sharing one helper relies on that provider's
    // scope.
    return providePreferencesHelper(appPreferencesHelperProvider.get());
  }

  public static DataModule_ProvidePreferencesHelperFactory create(
      Provider<AppPreferencesHelper> appPreferencesHelperProvider) {
    return new DataModule_ProvidePreferencesHelperFactory(appPreferencesHelperProvider);
  }

  public static PreferencesHelper providePreferencesHelper(
      AppPreferencesHelper appPreferencesHelper) {
    // A null return from the module method is turned into an immediate NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.providePreferencesHelper(appPreferencesHelper));
  }
}
