/*
 * run builds one task chain, refresh and then uploadChanges, and reports its end to the tracker
 * through a TaskCompleteHandler. hasError is the failure flag that both halves set. isInit and
 * verify go to refresh unchanged. A RuntimeException thrown while the chain is built becomes a
 * failed task, so the handler is still called once.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * One Drive sync, run on the Drive executor: the save folders' files that are newer in Drive come
 * down first, then local files that are new or newer go up. The end is reported through
 * TaskCompleteHandler(1), with any failure marked in hasError.
 */
public final class SyncRunnable implements Runnable
{
    public CloudFileCache tracker;
    public boolean isInit;
    public boolean verify;

    @Override
    public final void run()
    {
        CloudFileCache tracker = this.tracker;
        TaskCompleteHandler done = new TaskCompleteHandler(1);
        done.target = tracker;
        Task sync;
        try
        {
            // continueWithTask runs uploadChanges whatever the outcome of refresh. uploadChanges
            // itself passes a failed download on.
            sync = tracker.refresh(this.isInit, this.verify).continueWithTask(this::uploadChanges);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            sync = tracker.driver.failed(e);
        }
        sync.addOnCompleteListener(task -> {
            if (!task.isSuccessful())
            {
                // Set before onComplete, so the handler sees the failure when it runs.
                tracker.hasError.set(true);
            }
            done.onComplete(task);
        });
    }

    /**
     * After a download with no error, uploads each local file that Drive lacks or holds an older
     * copy of. Temporary and etag files stay local.
     */
    private Task uploadChanges(Task download)
    {
        CloudFileCache tracker = this.tracker;
        // An error flagged during the download skips every upload, even when the download task
        // itself succeeded.
        if (!download.isSuccessful() || tracker.hasError.get())
        {
            return download;
        }
        ArrayList uploads = new ArrayList();
        for (FolderEntry entry : (Collection<FolderEntry>) tracker.entries.values())
        {
            File[] files = entry.directory.listFiles();
            // Entries with no Drive folder, or whose directory cannot be listed, are skipped.
            if (entry.folder == null || files == null)
            {
                continue;
            }
            for (File file : files)
            {
                String name = file.getName();
                if (file.isDirectory() || name.endsWith(".tmp") || name.endsWith(".etag"))
                {
                    continue;
                }
                FileRequest request = null;
                // The loop does not stop at a match, so when there are duplicates the last
                // matching request wins.
                for (Object pending : tracker.pendingFiles)
                {
                    FileRequest listed = (FileRequest) pending;
                    if (listed.folder == entry && listed.name.equals(name))
                    {
                        request = listed;
                    }
                }
                // Example: a local file modified at 1000 against a Drive copy at 1200 is skipped,
                // while one at 1300 is uploaded. Equal times are skipped.
                if (request != null && file.lastModified() <= ((DriveFile) request.item).getLastModified())
                {
                    continue;
                }
                if (request == null)
                {
                    request = new FileRequest();
                    request.folder = entry;
                    request.name = name;
                    request.fileName = name;
                }
                Task upload = tracker.checksumAndCommit(request);
                if (upload == null)
                {
                    // A file that cannot be prepared marks the sync as failed but does not stop
                    // the other uploads.
                    tracker.hasError.set(true);
                    continue;
                }
                uploads.add(upload);
            }
        }
        return tracker.driver.combineTasks(uploads);
    }
}
