/*
 * Several kind 0 collectors share one results list, and each appends a listing as its task
 * finishes. A kind 1 collector then returns that same list. Any kind other than 0 returns the
 * list.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.List;

/**
 * Kind 0 adds a finished listing to results; a failed or empty one adds nothing. Kind 1 answers
 * with results once every listing is in.
 */
public final class ResultCollector implements Continuation
{
    public final int kind;
    public List results;

    public ResultCollector(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object then(Task task)
    {
        switch (this.kind)
        {
            case 0:
                if (task.isSuccessful() && task.getResult() != null)
                {
                    // The shared list is locked, so appends from listings that finish at the same
                    // time do not interleave.
                    synchronized (this.results)
                    {
                        this.results.addAll((List) task.getResult());
                    }
                }
                return null;
            default:
                return this.results;
        }
    }
}
