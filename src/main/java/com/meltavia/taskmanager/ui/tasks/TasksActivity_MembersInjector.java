/*
 * Sets the taskListManager field on a TasksActivity. injectMembers obtains the value from the held
 * provider, and the static injectTaskListManager assigns one the caller passes in.
 */
package com.meltavia.taskmanager.ui.tasks;

import com.meltavia.taskmanager.domain.TaskListManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TasksActivity_MembersInjector implements MembersInjector<TasksActivity> {
  private final Provider<TaskListManager> taskListManagerProvider;

  public TasksActivity_MembersInjector(Provider<TaskListManager> taskListManagerProvider) {
    this.taskListManagerProvider = taskListManagerProvider;
  }

  public static MembersInjector<TasksActivity> create(
      Provider<TaskListManager> taskListManagerProvider) {
    return new TasksActivity_MembersInjector(taskListManagerProvider);
  }

  @Override
  public void injectMembers(TasksActivity instance) {
    // A new get runs on every injection, so whether activities share one TaskListManager depends
    // on the provider's scope.
    injectTaskListManager(instance, taskListManagerProvider.get());
  }

  public static void injectTaskListManager(TasksActivity instance,
      TaskListManager taskListManager) {
    // The field is assigned directly and must be accessible from this package.
    instance.taskListManager = taskListManager;
  }
}
