/*
 * Wraps a status kind in a Callable whose every call throws a StatusException carrying that kind,
 * so any task built from it ends failed.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * A Callable that always fails, so a chain can hand back a failed task: with kind 0 for a folder
 * that has no id, with 4 and 5 for a folder that could not be resolved.
 */
public final class TaskFailure implements Callable
{
    public final int kind;

    public TaskFailure(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object call() throws Exception
    {
        throw new StatusException(this.kind);
    }
}
