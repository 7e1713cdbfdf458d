package app.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    public static <TResult> Task<TResult> callAsync(Executor executor, Callable<TResult> callable) {
        b.b.b.a.b.l.j.a(executor, "Executor must not be null");
        b.b.b.a.b.l.j.a(callable, "Callback must not be null");
        TaskImpl<TResult> task = new TaskImpl<>();
        executor.execute(new CallableRunnable(task, callable));
        return task;
    }
}
