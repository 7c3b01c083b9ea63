/*
 * Declares the method a component uses to fill a TaskListsActivity's injected fields.
 */
package com.meltavia.taskmanager.ui.taskLists;

public interface TaskListsActivity_GeneratedInjector {
  void injectTaskListsActivity(TaskListsActivity taskListsActivity);
}
