/*
 * Wraps a Runnable so it can join the activity's startup sequence. kind, fixed at construction,
 * decides whether the task runs plainly, waits for startup, or advances the startup queue after
 * running.
 */
package unnamed;

/**
 * Kind 0 runs one startup step on the UI thread. Kind 1 runs a task that must wait for startup: at
 * once if startup has finished, otherwise as kind 2, a last step that runs the task and then moves
 * the queue on.
 */
public final class DispatchTask implements Runnable
{
    public BaseGameActivity activity;
    public Runnable task;

    public final int kind;

    public DispatchTask(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
                task.run();
                return;
            case 1:
                if (activity.startupFinished)
                {
                    task.run();
                    return;
                }
                // pendingStartupSteps run only after every step already queued.
                DispatchTask step = new DispatchTask(2);
                step.activity = activity;
                step.task = task;
                activity.pendingStartupSteps.add(step);
                return;
            default:
                task.run();
                // nextStartupStep comes after the task, so a task that throws does not advance the
                // queue.
                activity.nextStartupStep();
        }
    }
}
