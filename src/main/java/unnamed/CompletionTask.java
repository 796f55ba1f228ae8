/*
 * Lets a BaseTask be finished in two ways: run calls callable and records its value or exception,
 * or a caller passes the outcome straight to complete, which then dispatches to listeners.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * A BaseTask finished from outside: by running its callable, or through complete.
 */
public class CompletionTask extends BaseTask implements Runnable
{
    /**
     * Must be set before the task is executed; run calls it once, and any Exception it throws
     * becomes the failure.
     */
    public Callable callable;

    public CompletionTask(ExecutorService executor)
    {
        super(executor);
    }

    /**
     * Succeeds with value when failure is null, otherwise fails with failure.
     */
    public final void complete(Object value, Exception failure)
    {
        // The three outcome fields are written together under the lock, and dispatchCompletion is
        // called only after the lock is left.
        synchronized (lock)
        {
            this.result = value;
            this.exception = failure;
            this.successful = failure == null;
        }
        dispatchCompletion();
    }

    @Override
    public void run()
    {
        Object value = null;
        Exception failure = null;
        try
        {
            value = this.callable.call();
        }
        catch (Exception e)
        {
            failure = e;
        }
        // A Throwable that is not an Exception is not caught above, so complete is not reached for
        // it.
        complete(value, failure);
    }
}
