/*
 * Declares the method a component uses to fill an AddTaskActivity's injected fields.
 */
package com.meltavia.taskmanager.ui.addTask;

public interface AddTaskActivity_GeneratedInjector {
  void injectAddTaskActivity(AddTaskActivity addTaskActivity);
}
