/*
 * Groups Hilt's bindings for AddTaskViewModel: BindsModule maps it to the ViewModel type, and
 * KeyModule supplies its lookup key.
 */
package com.meltavia.taskmanager.ui.addTask;

import androidx.lifecycle.ViewModel;

public final class AddTaskViewModel_HiltModules {
  private AddTaskViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(AddTaskViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      // The key is the view model's fully qualified class name as a literal string, so it must be
      // kept in step with any rename or move of the class.
      return "com.meltavia.taskmanager.ui.addTask.AddTaskViewModel";
    }
  }
}
