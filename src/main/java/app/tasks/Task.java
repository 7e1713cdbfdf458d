/*
 * Abstract asynchronous result: its state and value can be read, and continueWith chains a
 * Continuation, run on a given Executor, into a new Task.
 */
package app.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract boolean isCanceled();

    public abstract boolean isComplete();

    public abstract <TContinuationResult> Task<TContinuationResult> continueWith(Executor executor, Continuation<TResult, TContinuationResult> continuation);

    public abstract TResult getResult();
}
