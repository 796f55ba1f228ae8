/*
 * Executor whose behaviour depends on whether a service was passed. With a service, both immediate
 * and delayed work go to it; with null, execute starts a fresh thread for each task, and schedule
 * throws NullPointerException.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the caller's thread: on the given executor service, or, without one, each task
 * on a new background thread.
 */
public final class DelayedExecutor implements Executor
{
    public final ExecutorService service;

    public DelayedExecutor(ExecutorService service)
    {
        this.service = service;
    }

    @Override
    public final void execute(Runnable task)
    {
        if (service != null)
        {
            service.execute(task);
            return;
        }
        // Each call creates its own unpooled thread, so tasks run concurrently with no order
        // between them.
        new Thread(task).start();
    }

    /**
     * Runs the task once after the delay. The service must be a ScheduledExecutorService; the
     * period argument is not used.
     */
    public final ScheduledFuture schedule(Runnable task, long delay, long period, TimeUnit unit)
    {
        return ((ScheduledExecutorService) service).schedule(task, delay, unit);
    }
}
