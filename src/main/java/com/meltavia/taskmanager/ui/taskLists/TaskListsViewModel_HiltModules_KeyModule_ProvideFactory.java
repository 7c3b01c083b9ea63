/*
 * Exposes the TaskListsViewModel key string as a Provider<String>, backed by a single shared
 * factory instance, because the factory holds no state.
 */
package com.meltavia.taskmanager.ui.taskLists;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TaskListsViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TaskListsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The shared instance lives in a nested holder class, so it is created only when create is
    // first called.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // The key is re-checked for null here, so a null from KeyModule.provide fails at once with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(TaskListsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final TaskListsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TaskListsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
