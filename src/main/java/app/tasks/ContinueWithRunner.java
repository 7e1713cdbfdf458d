/*
 * Chains a continuation onto a task: as a completion listener it hands the finished source task to
 * the executor, where a ContinueRunnable applies the continuation and settles the new TaskImpl.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class ContinueWithRunner<TResult, TContinuationResult> implements OnCompleteListener<TResult> {
    public final Executor executor;
    public final Continuation<TResult, TContinuationResult> continuation;
    public final TaskImpl<TContinuationResult> task;

    public ContinueWithRunner(Executor executor, Continuation<TResult, TContinuationResult> continuation, TaskImpl<TContinuationResult> task) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }

    /**
     * Static accessors that ContinueRunnable uses to reach the target task and the continuation.
     */
    public static TaskImpl getTask(ContinueWithRunner runner) {
        return runner.task;
    }

    public static Continuation getContinuation(ContinueWithRunner runner) {
        return runner.continuation;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        executor.execute(new ContinueRunnable(this, task));
    }
}
