/*
 * Wires the app's object graph as a root component plus one builder and one implementation per
 * narrower scope: activity-retained, activity, fragment, view, view-with-fragment, view model and
 * service. A child is only made through its parent's builder, and it keeps references to every
 * ancestor above it. That is how child components reach the root's shared providers through
 * singletonC. The root's providers are set in initialize from the private constructor, so they
 * exist before any inject or builder method can run. Data flows from the Application into the
 * database, and from the application context into the preferences helper. Both feed one
 * DataManager, which App, the receiver, the service, TasksActivity and the view models all read.
 */
package com.meltavia.taskmanager;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;

import com.meltavia.taskmanager.data.DataManager;
import com.meltavia.taskmanager.data.bd.AppDatabase;
import com.meltavia.taskmanager.data.prefs.AppPreferencesHelper;
import com.meltavia.taskmanager.data.prefs.PreferencesHelper;
import com.meltavia.taskmanager.data.receiver.FinishTaskReceiver;
import com.meltavia.taskmanager.data.service.RestartAlarmsService;
import com.meltavia.taskmanager.data.service.RestartAlarmsService_MembersInjector;
import com.meltavia.taskmanager.di.DataModule_ProvideDataManagerFactory;
import com.meltavia.taskmanager.di.DataModule_ProvidePreferencesHelperFactory;
import com.meltavia.taskmanager.di.DataModule_ProvidesRoomDatabaseFactory;
import com.meltavia.taskmanager.domain.TaskListManager_Factory;
import com.meltavia.taskmanager.ui.addTask.AddTaskActivity;
import com.meltavia.taskmanager.ui.addTask.AddTaskViewModel;
import com.meltavia.taskmanager.ui.addTask.AddTaskViewModel_Factory;
import com.meltavia.taskmanager.ui.addTask.AddTaskViewModel_HiltModules;
import com.meltavia.taskmanager.ui.taskLists.TaskListsActivity;
import com.meltavia.taskmanager.ui.taskLists.TaskListsViewModel;
import com.meltavia.taskmanager.ui.taskLists.TaskListsViewModel_Factory;
import com.meltavia.taskmanager.ui.taskLists.TaskListsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.meltavia.taskmanager.ui.tasks.TasksActivity;
import com.meltavia.taskmanager.ui.tasks.TasksActivity_MembersInjector;
import com.meltavia.taskmanager.ui.tasks.TasksViewModel;
import com.meltavia.taskmanager.ui.tasks.TasksViewModel_Factory;
import com.meltavia.taskmanager.ui.tasks.TasksViewModel_HiltModules;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * The singleton component for App, with every Hilt component below it as a nested class.
 * Hilt_App builds it through builder().applicationContextModule(...).build().
 *
 * <p>Bindings: Application and the application Context come from ApplicationContextModule. The
 * database, the preferences helper (an AppPreferencesHelper on the application context) and the
 * DataManager are DoubleCheck providers here, so each is created once and shared by App, the
 * receiver, the service, TaskListManager and the view models. TaskListManager, the view models and
 * HiltWorkerFactory (with an empty worker map) are unscoped: a new one per request.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerApp_HiltComponents_SingletonC extends App_HiltComponents.SingletonC {
  // Kept as a field because appPreferencesHelper() reads the application context from it on each
  // call; the other providers take the module only once, in initialize.
  private final ApplicationContextModule applicationContextModule;

  // Self-reference handed to every child builder, so all descendant components resolve through
  // this one root's providers.
  private final DaggerApp_HiltComponents_SingletonC singletonC = this;

  // Unscoped, and read by the database factory and by each view-model factory.
  private Provider<Application> provideApplicationProvider;

  // DoubleCheck wrapper: the database is built on the first get() and that same instance is
  // returned on every later call.
  private Provider<AppDatabase> providesRoomDatabaseProvider;

  // Unscoped bridge to appPreferencesHelper(); it is read only through the DoubleCheck wrapper in
  // providePreferencesHelperProvider, which is what makes the helper shared.
  private Provider<AppPreferencesHelper> appPreferencesHelperProvider;

  // Scoped PreferencesHelper: the wrapper calls appPreferencesHelperProvider once, then returns
  // the cached AppPreferencesHelper.
  private Provider<PreferencesHelper> providePreferencesHelperProvider;

  // Scoped DataManager, built once on the shared database and preferences helper; child components
  // read it directly through singletonC.
  private Provider<DataManager> provideDataManagerProvider;

  // Private, so the only way in is Builder.build(), which has already rejected a missing module.
  private DaggerApp_HiltComponents_SingletonC(ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
    // Must run here: the inject and builder methods read the provider fields, which stay null
    // until initialize assigns them.
    initialize(applicationContextModuleParam);
  }

  // Each call returns a new Builder, and each build() gives a separate graph with its own set of
  // singletons.
  public static Builder builder() {
    return new Builder();
  }

  // Makes a new helper on every call; the DoubleCheck wrapper in initialize limits it to one call.
  private AppPreferencesHelper appPreferencesHelper() {
    // AppPreferencesHelper has no generated factory: it is built on the application context.
    return new AppPreferencesHelper(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
  }

  // A new factory on every call, used only by injectApp2; with an empty map, every worker class
  // name it is asked about finds no assisted factory.
  private HiltWorkerFactory hiltWorkerFactory() {
    // The app has no @HiltWorker classes, so the worker multibinding is empty.
    return new HiltWorkerFactory(Collections.<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>>emptyMap());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationContextModule applicationContextModuleParam) {
    // Order matters: each factory captures providers that already exist. The database factory
    // takes provideApplicationProvider, and the DataManager factory takes both scoped providers
    // set just before it.
    this.provideApplicationProvider = ApplicationContextModule_ProvideApplicationFactory.create(applicationContextModuleParam);
    this.providesRoomDatabaseProvider = DoubleCheck.provider(DataModule_ProvidesRoomDatabaseFactory.create(provideApplicationProvider));
    // Anonymous provider that defers to appPreferencesHelper(), so the context is only read when
    // get() is first called.
    this.appPreferencesHelperProvider = new Provider<AppPreferencesHelper>() {
      @Override
      public AppPreferencesHelper get() {
        return appPreferencesHelper();
      }
    };
    // Wrapping at this point is what shares the helper: the first get() builds it, and every later
    // call returns the same instance.
    this.providePreferencesHelperProvider = DoubleCheck.provider(DataModule_ProvidePreferencesHelperFactory.create(appPreferencesHelperProvider));
    // The factory receives the scoped providers themselves, so the one DataManager is built on the
    // one database and the one preferences helper.
    this.provideDataManagerProvider = DoubleCheck.provider(DataModule_ProvideDataManagerFactory.create(providesRoomDatabaseProvider, providePreferencesHelperProvider));
  }

  // Reached from Hilt_App.onCreate through App_GeneratedInjector, before App's own onCreate code
  // runs.
  @Override
  public void injectApp(App app) {
    injectApp2(app);
  }

  // Reached from Hilt_FinishTaskReceiver on a receiver's first onReceive; that caller's flag makes
  // it run once per receiver instance.
  @Override
  public void injectFinishTaskReceiver(FinishTaskReceiver finishTaskReceiver) {
    injectFinishTaskReceiver2(finishTaskReceiver);
  }

  // Each call gives a builder for a new retained component; the builder needs only the root,
  // because no seed instance is required.
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder(singletonC);
  }

  // Each call gives a builder for one service's component; service(...) must be called before
  // build().
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder(singletonC);
  }

  // Sets the worker factory, then the DataManager; the first DataManager get() here also builds
  // the database and the preferences helper behind it.
  private App injectApp2(App instance) {
    App_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
    App_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    return instance;
  }

  // Each receiver instance gets the same DataManager as App.
  private FinishTaskReceiver injectFinishTaskReceiver2(FinishTaskReceiver instance) {
    // FinishTaskReceiver has no generated MembersInjector: its @Inject field is set directly.
    instance.dataManager = provideDataManagerProvider.get();
    return instance;
  }

  // Holds the one required module; build() fails if applicationContextModule(...) was never
  // called.
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Fails fast with a NullPointerException on null, rather than later inside the graph.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public App_HiltComponents.SingletonC build() {
      // Throws IllegalStateException naming ApplicationContextModule when it was never set.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerApp_HiltComponents_SingletonC(applicationContextModule);
    }
  }

  // Builds the retained component, which is the parent of the activity components and the
  // view-model components.
  private static final class ActivityRetainedCBuilder implements App_HiltComponents.ActivityRetainedC.Builder {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private ActivityRetainedCBuilder(DaggerApp_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public App_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonC);
    }
  }

  // Builds an activity component under a given retained component; activity(...) is required
  // before build().
  private static final class ActivityCBuilder implements App_HiltComponents.ActivityC.Builder {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Checked for presence and passed on, but ActivityCImpl keeps no field for it, and no binding
     * in this component reads it.
     */
    private Activity activity;

    private ActivityCBuilder(DaggerApp_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public App_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonC, activityRetainedCImpl, activity);
    }
  }

  // Builds a fragment component under an activity component, carrying the whole ancestor chain so
  // its own children can be built from it.
  private static final class FragmentCBuilder implements App_HiltComponents.FragmentC.Builder {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(DaggerApp_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public App_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonC, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Builds a view component under a fragment component; the view is required, but
  // ViewWithFragmentCImpl keeps no field for it.
  private static final class ViewWithFragmentCBuilder implements App_HiltComponents.ViewWithFragmentC.Builder {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(DaggerApp_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Builds a view component attached directly to an activity, with no fragment in its chain.
  private static final class ViewCBuilder implements App_HiltComponents.ViewC.Builder {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(DaggerApp_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonC, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Builds one view-model component; both the SavedStateHandle and the ViewModelLifecycle must be
  // set first.
  private static final class ViewModelCBuilder implements App_HiltComponents.ViewModelC.Builder {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(DaggerApp_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public App_HiltComponents.ViewModelC build() {
      // SavedStateHandle is checked first, so if both are missing the exception names
      // SavedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonC, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Builds a service component from the root alone; the service is required, but ServiceCImpl
  // keeps no field for it.
  private static final class ServiceCBuilder implements App_HiltComponents.ServiceC.Builder {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private Service service;

    private ServiceCBuilder(DaggerApp_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public App_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonC, service);
    }
  }

  // Keeps only ancestor references and adds no bindings of its own.
  private static final class ViewWithFragmentCImpl extends App_HiltComponents.ViewWithFragmentC {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(DaggerApp_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  // Adds no bindings: it reuses the activity's view-model factory and builds view-with-fragment
  // children.
  private static final class FragmentCImpl extends App_HiltComponents.FragmentC {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(DaggerApp_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Delegates to the parent activity, so a fragment's Hilt view models use the same key set and
     * retained component as its activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // Keeps only ancestor references and adds no bindings of its own.
  private static final class ViewCImpl extends App_HiltComponents.ViewC {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(DaggerApp_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, View viewParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }
  }

  // Injects the three activities and supplies the key set and view-model builder that Hilt's
  // default view-model factory needs.
  private static final class ActivityCImpl extends App_HiltComponents.ActivityC {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(DaggerApp_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public void injectAddTaskActivity(AddTaskActivity addTaskActivity) {
      // AddTaskActivity has no @Inject fields.
    }

    @Override
    public void injectTaskListsActivity(TaskListsActivity taskListsActivity) {
      // TaskListsActivity has no @Inject fields.
    }

    /**
     * Of the three activities, only this one has a field to fill.
     */
    @Override
    public void injectTasksActivity(TasksActivity tasksActivity) {
      injectTasksActivity2(tasksActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call packs a fresh key set and a fresh ViewModelCBuilder bound to this activity's
      // retained component.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonC, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Built from the same KeyModule providers as getHiltViewModelMap, so each key here has a
      // matching provider there; the size of 3 covers exactly these entries.
      return SetBuilder.<String>newSetBuilder(3)
          .add(AddTaskViewModel_HiltModules.KeyModule.provide())
          .add(TaskListsViewModel_HiltModules_KeyModule_ProvideFactory.provide())
          .add(TasksViewModel_HiltModules.KeyModule.provide())
          .build();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A fresh builder on each call, bound to this activity's retained component.
      return new ViewModelCBuilder(singletonC, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonC, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonC, activityRetainedCImpl, activityCImpl);
    }

    /**
     * The returned instance is not used by injectTasksActivity.
     */
    private TasksActivity injectTasksActivity2(TasksActivity instance) {
      // TaskListManager is unscoped: each TasksActivity gets a new one on the shared DataManager.
      TasksActivity_MembersInjector.injectTaskListManager(instance, TaskListManager_Factory.newInstance(singletonC.provideDataManagerProvider.get()));
      return instance;
    }
  }

  // Per-view-model component whose providers are plain factories, so every get() creates a new
  // view model.
  private static final class ViewModelCImpl extends App_HiltComponents.ViewModelC {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<AddTaskViewModel> addTaskViewModelProvider;

    private Provider<TaskListsViewModel> taskListsViewModelProvider;

    private Provider<TasksViewModel> tasksViewModelProvider;

    private ViewModelCImpl(DaggerApp_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      // Wires the view-model providers from the root's providers before getHiltViewModelMap can be
      // called.
      initialize(savedStateHandleParam, viewModelLifecycleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Each factory holds the Application and DataManager providers; they are only read when a
      // view model is created, and the DataManager read returns the shared instance.
      this.addTaskViewModelProvider = AddTaskViewModel_Factory.create(singletonC.provideApplicationProvider, singletonC.provideDataManagerProvider);
      this.taskListsViewModelProvider = TaskListsViewModel_Factory.create(singletonC.provideApplicationProvider, singletonC.provideDataManagerProvider);
      this.tasksViewModelProvider = TasksViewModel_Factory.create(singletonC.provideApplicationProvider, singletonC.provideDataManagerProvider);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Keys match getViewModelKeys because both use the same KeyModule providers; the raw casts
      // widen each typed provider to Provider<ViewModel>.
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(3)
          .put(AddTaskViewModel_HiltModules.KeyModule.provide(), ((Provider) addTaskViewModelProvider))
          .put(TaskListsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ((Provider) taskListsViewModelProvider))
          .put(TasksViewModel_HiltModules.KeyModule.provide(), ((Provider) tasksViewModelProvider))
          .build();
    }
  }

  // Parent of the activity components and the view-model components.
  private static final class ActivityRetainedCImpl extends App_HiltComponents.ActivityRetainedC {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(DaggerApp_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck makes the lifecycle object unique per retained component, so every
      // getActivityRetainedLifecycle() call on it returns the same instance.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Every activity component built from here shares this retained component as its parent.
      return new ActivityCBuilder(singletonC, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }
  }

  // Injects RestartAlarmsService and nothing else.
  private static final class ServiceCImpl extends App_HiltComponents.ServiceC {
    private final DaggerApp_HiltComponents_SingletonC singletonC;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(DaggerApp_HiltComponents_SingletonC singletonC, Service serviceParam) {
      this.singletonC = singletonC;
    }

    @Override
    public void injectRestartAlarmsService(RestartAlarmsService restartAlarmsService) {
      injectRestartAlarmsService2(restartAlarmsService);
    }

    private RestartAlarmsService injectRestartAlarmsService2(RestartAlarmsService instance) {
      // The service gets the same DataManager instance as App and the receiver.
      RestartAlarmsService_MembersInjector.injectDataManager(instance, singletonC.provideDataManagerProvider.get());
      return instance;
    }
  }
}
