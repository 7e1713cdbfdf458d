/*
 * Holds a task's outcome under one monitor and runs queued continuations once one of setResult,
 * setException or setCanceled marks it complete. Each setter writes its field and complete inside
 * the lock, then flushes the listener queue after releasing it. continueWith queues a
 * ContinueWithRunner that feeds a fresh TaskImpl, then flushes at once if the task is already
 * complete, so continuations added late still get run.
 */
package app.tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The Task that setResult, setException or setCanceled completes. Continuations wait in a
 * CompletionListenerQueue, which is flushed once the task completes.
 */
public final class TaskImpl<TResult> extends Task<TResult> {
    /**
     * Monitor guarding complete, canceled, result and exception; every getter and setter here
     * touches those fields only while holding it.
     */
    public final Object lock = new Object();
    public final CompletionListenerQueue<TResult> listeners = new CompletionListenerQueue<>();
    public boolean complete;
    public boolean canceled;
    public TResult result;
    public Exception exception;

    @Override
    public final boolean isCanceled() {
        synchronized (this.lock) {
            return this.canceled;
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized (this.lock) {
            return this.complete;
        }
    }

    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWith(Executor executor, Continuation<TResult, TContinuationResult> continuation) {
        TaskImpl<TContinuationResult> next = new TaskImpl<>();
        // Queued before the completion check: if a setter completes the task in between, that
        // setter's own flush finds this runner.
        this.listeners.addListener(new ContinueWithRunner<>(executor, continuation, next));
        synchronized (this.lock) {
            if (!this.complete) {
                return next;
            }
        }
        this.listeners.flush(this);
        return next;
    }

    /** Throws a failure wrapped in TaskRuntimeException. */
    @Override
    public final TResult getResult() {
        synchronized (this.lock) {
            if (!this.complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            // Cancellation is checked before the exception, so a canceled task reports
            // CancellationException even when an exception was also set.
            if (this.canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (this.exception != null) {
                throw new TaskRuntimeException(this.exception);
            }
            return this.result;
        }
    }

    public final void setResult(TResult result) {
        synchronized (this.lock) {
            this.result = result;
            this.complete = true;
        }
        // Flushed outside the lock, so listeners run without holding the monitor.
        this.listeners.flush(this);
    }

    public final void setException(Exception exception) {
        synchronized (this.lock) {
            this.exception = exception;
            this.complete = true;
        }
        this.listeners.flush(this);
    }

    public final void setCanceled() {
        synchronized (this.lock) {
            this.canceled = true;
            this.complete = true;
        }
        this.listeners.flush(this);
    }
}
