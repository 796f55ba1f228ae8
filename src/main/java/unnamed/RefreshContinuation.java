/*
 * Runs as a continuation once the previous task in the cloud lock chain has ended, and reads the
 * tracker's root folder at that moment. On failure it returns the driver's failed task with code
 * 5, so later steps see an error. On success it passes the same task on unchanged.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Kind 4 follows the root fetch of createCloudLock: without a root folder the chain fails;
 * otherwise the cached lock file is dropped so the upload looks it up in Drive again.
 */
public final class RefreshContinuation implements Continuation
{
    public final int kind;
    public CloudFileCache tracker;

    public RefreshContinuation(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object then(Task task)
    {
        CloudFileCache tracker = this.tracker;
        DriveFolder rootFolder = tracker.rootFolder;
        if (!task.isSuccessful() || rootFolder == null)
        {
            return tracker.driver.failed(new StatusException(5));
        }
        rootFolder.removeCachedFile("feral.lock", "feral.lock");
        return task;
    }
}
