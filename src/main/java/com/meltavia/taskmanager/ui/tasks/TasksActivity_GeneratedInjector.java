/*
 * Declares the method a component uses to fill a TasksActivity's injected fields.
 */
package com.meltavia.taskmanager.ui.tasks;

public interface TasksActivity_GeneratedInjector {
  void injectTasksActivity(TasksActivity tasksActivity);
}
