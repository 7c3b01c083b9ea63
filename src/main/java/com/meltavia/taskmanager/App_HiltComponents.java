/*
 * Declares the Hilt component tree as abstract classes, one per Android scope: singleton, service,
 * activity-retained, activity, fragment, view-model, view and view-with-fragment. SingletonC
 * injects App and FinishTaskReceiver and hands out builders for the retained and service
 * components. ActivityRetainedC hands out activity builders, and ActivityC hands out fragment,
 * view-model and view builders, so each child is reached through an accessor on its parent. Each
 * Builder receives its Android object (Service, Activity, Fragment, View or SavedStateHandle) and
 * then build() creates the component. The BuilderModule interfaces at the end tie each concrete
 * Builder to the library builder type that those accessors return.
 */
package com.meltavia.taskmanager;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.meltavia.taskmanager.data.receiver.FinishTaskReceiver_GeneratedInjector;
import com.meltavia.taskmanager.data.service.RestartAlarmsService_GeneratedInjector;
import com.meltavia.taskmanager.ui.addTask.AddTaskActivity_GeneratedInjector;
import com.meltavia.taskmanager.ui.taskLists.TaskListsActivity_GeneratedInjector;
import com.meltavia.taskmanager.ui.tasks.TasksActivity_GeneratedInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class App_HiltComponents {
  /**
   * The private constructor keeps outside code from creating instances; the class only groups the
   * nested types.
   */
  private App_HiltComponents() {
  }

  /**
   * Application-wide component at the root of the tree, whose two builder accessors open the
   * retained and service branches.
   */
  public abstract static class SingletonC implements App_GeneratedInjector, FinishTaskReceiver_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * Returns the builder for ActivityRetainedC, which sits between this component and every
     * ActivityC.
     */
    @Override
    public abstract ActivityRetainedComponentBuilder retainedComponentBuilder();

    /**
     * Returns the builder for ServiceC, whose Builder needs the Service before build().
     */
    @Override
    public abstract ServiceComponentBuilder serviceComponentBuilder();
  }

  /**
   * Per-service component that supplies RestartAlarmsService's members.
   */
  public abstract static class ServiceC implements RestartAlarmsService_GeneratedInjector, ServiceComponent,
      GeneratedComponent {
    /**
     * Call order is service() with the running Service, then build(); service() returns the
     * builder so the two calls can chain.
     */
    interface Builder extends ServiceComponentBuilder {
      @Override
      ServiceComponentBuilder service(Service arg0);

      @Override
      ServiceComponent build();
    }
  }

  /**
   * Component that outlives activity configuration changes and is the parent of ActivityC.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    /**
     * Source of the builder from which each ActivityC is created.
     */
    @Override
    public abstract ActivityComponentBuilder activityComponentBuilder();

    /**
     * Exposes the lifecycle object of this retained scope, so code can register for its end.
     */
    @Override
    public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();

    /**
     * It takes no Android argument, so build() alone creates the retained component.
     */
    interface Builder extends ActivityRetainedComponentBuilder {
      @Override
      ActivityRetainedComponent build();
    }
  }

  /**
   * Per-activity component that supplies members for AddTaskActivity, TaskListsActivity and
   * TasksActivity, and gives those activities the default ViewModel factory entry points.
   */
  public abstract static class ActivityC implements AddTaskActivity_GeneratedInjector, TaskListsActivity_GeneratedInjector, TasksActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, GeneratedComponent {
    /**
     * Fragments, view models and views created under an activity each get their builder from this
     * component.
     */
    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();

    /**
     * ViewModel key strings that this activity's view-model factory works with.
     */
    public abstract Set<String> getViewModelKeys();

    public abstract ViewComponentBuilder viewComponentBuilder();

    /**
     * activity() must receive the Activity before build(); it returns the builder for chaining.
     */
    interface Builder extends ActivityComponentBuilder {
      @Override
      ActivityComponentBuilder activity(Activity arg0);

      @Override
      ActivityComponent build();
    }
  }

  /**
   * Per-fragment component that supplies view-model factories and the builder for views under the
   * fragment; it has no injector interfaces of its own.
   */
  public abstract static class FragmentC implements FragmentComponent, GeneratedComponent {
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();

    /**
     * Pass the Fragment to fragment(), then call build().
     */
    interface Builder extends FragmentComponentBuilder {
      FragmentComponent build();

      FragmentComponentBuilder fragment(Fragment arg0);
    }
  }

  /**
   * Component scoped to one ViewModel.
   */
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    /**
     * Links each ViewModel key string to the Provider that creates that ViewModel.
     */
    @Override
    public abstract Map<String, Provider<ViewModel>> getHiltViewModelMap();

    /**
     * savedStateHandle() supplies the handle for this ViewModel's scope and must be called before
     * build().
     */
    interface Builder extends ViewModelComponentBuilder {
      @Override
      ViewModelComponent build();

      @Override
      ViewModelComponentBuilder savedStateHandle(SavedStateHandle arg0);
    }
  }

  /**
   * Per-view component, reached from ActivityC.viewComponentBuilder().
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    interface Builder extends ViewComponentBuilder {
      ViewComponent build();

      ViewComponentBuilder view(View arg0);
    }
  }

  /**
   * Per-view component for views under a fragment, reached from
   * FragmentC.viewWithFragmentComponentBuilder().
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    interface Builder extends ViewWithFragmentComponentBuilder {
      ViewWithFragmentComponent build();

      ViewWithFragmentComponentBuilder view(View arg0);
    }
  }

  /**
   * Binds ActivityRetainedC.Builder to the ActivityRetainedComponentBuilder type that
   * SingletonC.retainedComponentBuilder() returns.
   */
  interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Binds ServiceC.Builder behind SingletonC.serviceComponentBuilder().
   */
  interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Binds ActivityC.Builder behind ActivityRetainedC.activityComponentBuilder().
   */
  interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Binds FragmentC.Builder behind ActivityC.fragmentComponentBuilder().
   */
  interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Binds ViewModelC.Builder behind ActivityC.getViewModelComponentBuilder().
   */
  interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Binds ViewC.Builder behind ActivityC.viewComponentBuilder().
   */
  interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Binds ViewWithFragmentC.Builder behind FragmentC.viewWithFragmentComponentBuilder().
   */
  interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }
}
