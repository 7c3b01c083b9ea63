// Stands in for androidx.hilt:hilt-work (not served): the WorkerFactory that App hands to
// WorkManager. The app has no assisted workers, so the component builds it with an empty map.
package androidx.hilt.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import java.util.Map;

import javax.inject.Provider;

/**
 * A WorkerFactory that builds a worker through the assisted factory registered under the worker's
 * class name. For an unknown name it returns null, so WorkManager falls back to its default
 * factory.
 */
public final class HiltWorkerFactory extends WorkerFactory {
  private final Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mWorkerFactories;

  public HiltWorkerFactory(
      @NonNull Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactories) {
    mWorkerFactories = workerFactories;
  }

  @Nullable
  @Override
  public ListenableWorker createWorker(@NonNull Context appContext,
      @NonNull String workerClassName, @NonNull WorkerParameters workerParameters) {
    Provider<WorkerAssistedFactory<? extends ListenableWorker>> factoryProvider =
        mWorkerFactories.get(workerClassName);
    if (factoryProvider == null) {
      return null;
    }
    return factoryProvider.get().create(appContext, workerParameters);
  }
}
