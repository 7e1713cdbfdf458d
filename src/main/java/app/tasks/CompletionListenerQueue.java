/*
 * Holds completion listeners for one task and calls them in insertion order when flush runs. The
 * lock guards the queue and the flushing flag, but listeners run outside it, so a listener that
 * adds another listener does not deadlock and the running loop picks the new one up.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

public final class CompletionListenerQueue<TResult> {
    public Queue<OnCompleteListener<TResult>> listeners;
    public boolean flushing;
    public final Object lock = new Object();

    public final void flush(Task<TResult> task) {
        synchronized (this.lock) {
            // No queue yet means nothing was ever added; a flush already in progress will also
            // drain anything queued now.
            if (this.listeners == null || this.flushing) {
                return;
            }
            this.flushing = true;
        }
        while (true) {
            OnCompleteListener<TResult> onCompleteListener;
            synchronized (this.lock) {
                onCompleteListener = this.listeners.poll();
                if (onCompleteListener == null) {
                    this.flushing = false;
                    return;
                }
            }
            // Listeners are called outside the lock
            onCompleteListener.onComplete(task);
        }
    }

    public final void addListener(OnCompleteListener<TResult> onCompleteListener) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners = new ArrayDeque<>();
            }
            this.listeners.add(onCompleteListener);
        }
    }
}
