/*
 * Unchecked wrapper that ContinueRunnable unwraps, reporting the cause as the task failure when
 * that cause is an Exception.
 */
package app.tasks;

public class TaskRuntimeException extends RuntimeException {
    public TaskRuntimeException(Throwable th) {
        super(th);
    }
}
