/*
 * Starts a Callable on an executor and returns at once with the TaskImpl it will complete. Both
 * arguments must be non-null; if the executor runs work inline, the returned task is already
 * finished.
 */
package app.tasks;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    public static <TResult> Task<TResult> callAsync(Executor executor, Callable<TResult> callable) {
        Preconditions.checkNotNull(executor, "Executor must not be null");
        Preconditions.checkNotNull(callable, "Callback must not be null");
        TaskImpl<TResult> task = new TaskImpl<>();
        executor.execute(new CallableRunnable(task, callable));
        return task;
    }
}
