/*
 * Executes one continuation step: it reads the source task's outcome and completes the runner's
 * target TaskImpl as canceled, failed, or with the continuation's return value.
 */
package app.tasks;

public final class ContinueRunnable implements Runnable {
    public final ContinueWithRunner owner;
    public final Task sourceTask;

    public ContinueRunnable(ContinueWithRunner runner, Task sourceTask) {
        this.owner = runner;
        this.sourceTask = sourceTask;
    }

    @Override
    public final void run() {
        Object then;
        if (sourceTask.isCanceled()) {
            ContinueWithRunner.getTask(owner).setCanceled();
            return;
        }
        try {
            then = ContinueWithRunner.getContinuation(owner).then(sourceTask);
        } catch (TaskRuntimeException e) {
            // Unwrap the exception the continuation wrapped
            if (e.getCause() instanceof Exception) {
                ContinueWithRunner.getTask(owner).setException((Exception) e.getCause());
                return;
            } else {
                // A TaskRuntimeException whose cause is an Error or null becomes the failure
                // itself; throwing new TaskRuntimeException(new IOException()) instead gives the
                // target the IOException.
                ContinueWithRunner.getTask(owner).setException(e);
                return;
            }
        } catch (Exception e2) {
            ContinueWithRunner.getTask(owner).setException(e2);
            return;
        }
        ContinueWithRunner.getTask(owner).setResult(then);
    }
}
