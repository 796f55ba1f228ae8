/*
 * Follows a source BaseTask as its TaskCompleteListener. The listener callback only queues this
 * task on the executor, and run applies the continuation to the source and completes this task
 * from the outcome. source and continuation must be set before the source completes.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ExecutorService;

/**
 * The task that continueWith (kind 0) and continueWithTask (kind 1) hand back. Once source has
 * completed, the continuation runs on the executor. Kind 0 completes with the continuation's
 * value; as with a continuation that reads the result of a failed task, a failed source fails it
 * too. Kind 1 completes as the task the continuation returns does, or at once with null when it
 * returns none. Either kind fails with what the continuation throws.
 */
public final class ContinuationTask extends CompletionTask implements TaskCompleteListener
{
    public final int kind;
    public BaseTask source;
    public Continuation continuation;

    public ContinuationTask(ExecutorService executor, int kind)
    {
        super(executor);
        this.kind = kind;
    }

    @Override
    public final void onTaskComplete(BaseTask task)
    {
        // Called while the source holds its lock, so the continuation is left to the executor
        this.executor.execute(this);
    }

    @Override
    public final void run()
    {
        Object value;
        try
        {
            // The continuation receives the source task itself, so it decides how to read the
            // source's result or failure.
            value = this.continuation.then(this.source);
        }
        catch (Exception e)
        {
            complete(null, e);
            return;
        }
        switch (this.kind)
        {
            case 0:
                // Example: if the source failed with E and the continuation returns 5, this task
                // is still completed as failed with E, with 5 stored as its result.
                complete(value, this.source.isSuccessful() ? null : this.source.getException());
                return;
            default:
                // For kind 1, a returned task is followed on the executor. If that inner task
                // fails, its result is dropped; if it fails without an exception, this task fails
                // with a plain Exception.
                if (value == null)
                {
                    complete(null, null);
                    return;
                }
                ((Task) value).addOnCompleteListener(this.executor, next -> complete(next.isSuccessful() ? next.getResult() : null,
                        next.isSuccessful() ? null : (next.getException() != null ? next.getException() : new Exception())));
                return;
        }
    }
}
