/*
 * The destroyed check comes first, so a task that finishes after teardown changes nothing. A kind
 * 0 task that succeeds while a cache client exists hands over to syncPurchases and returns. The
 * result and startup are then left to the backup's own listener, and every other case reports and
 * resumes here.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Ends a step of the purchase backup: kind 0 the fetch of its Drive folder, which goes on with the
 * backup once the folder is known, kind 1 the backup itself. The outcome goes to handleResult and
 * startup resumes.
 */
public final class SyncCompleteListener implements OnCompleteListener
{
    public final int kind;
    public SyncManager manager;

    public SyncCompleteListener(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task task)
    {
        if (manager.isDestroyed)
        {
            return;
        }
        if (this.kind == 0 && task.isSuccessful() && manager.cacheClient != null)
        {
            manager.syncPurchases();
            return;
        }
        manager.handleResult(task.isSuccessful());
        manager.secondary.resumeStartupAfterDialog();
    }
}
