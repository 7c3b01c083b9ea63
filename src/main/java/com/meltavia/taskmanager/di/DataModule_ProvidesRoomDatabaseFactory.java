/*
 * Produces the AppDatabase by handing the Application from its provider to
 * DataModule.providesRoomDatabase. The static method allows the same call with an Application
 * already in hand.
 */
package com.meltavia.taskmanager.di;

import android.app.Application;

import com.meltavia.taskmanager.data.bd.AppDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvidesRoomDatabaseFactory implements Provider<AppDatabase> {
  private final Provider<Application> appProvider;

  public DataModule_ProvidesRoomDatabaseFactory(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public AppDatabase get() {
    // Each get asks the module again, so the database is reused only if this provider is scoped.
    return providesRoomDatabase(appProvider.get());
  }

  public static DataModule_ProvidesRoomDatabaseFactory create(Provider<Application> appProvider) {
    return new DataModule_ProvidesRoomDatabaseFactory(appProvider);
  }

  public static AppDatabase providesRoomDatabase(Application app) {
    // The module result is checked, and null is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.providesRoomDatabase(app));
  }
}
