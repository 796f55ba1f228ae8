/*
 * The continuation that turns a folder listing, fresh from Drive or taken from the cache, into
 * DriveFile items filtered by parent path and name.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.model.File;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a listing of owner's folder into items under prefix: Drive files become DriveFiles, kept
 * in the file cache under prefix plus name when refresh is set, and cached items pass through.
 * With a file name only that file is kept; strict then fails with Missing when it is absent.
 */
public final class FileLookupContinuation implements Continuation
{
    public DriveFolderCache owner;
    public boolean strict;
    public String fileName;
    public boolean refresh;
    public String prefix;

    @Override
    public final Object then(Task task)
    {
        List listing = (List) task.getResult();
        if (!task.isSuccessful() || listing == null)
        {
            // A failed task, or a listing that is null, becomes a failure carrying the task's own
            // exception, or StatusException(1) when it has none.
            return owner.driveClient.failed(task.getException() != null ? task.getException() : new StatusException(1));
        }
        boolean named = !Strings.isNullOrEmpty(this.fileName);
        ArrayList items = new ArrayList();
        for (Object entry : listing)
        {
            CloudItem item;
            if (entry instanceof File)
            {
                File file = (File) entry;
                Map properties = file.getAppProperties();
                // A file without app properties, or without one of these keys, gets a null etag or
                // lastModified.
                String etag = properties != null ? (String) properties.get("etag") : null;
                String lastModified = properties != null ? (String) properties.get("lastModified") : null;
                item = new DriveFile(owner, file.getId(), file.getName(), etag, this.prefix, lastModified);
                if (this.refresh)
                {
                    // Caching happens before the name filter, so every listed Drive file is
                    // stored, even when only one was wanted. Prefix "p/" with name "x" gives the
                    // key "p/x".
                    owner.fileCache.put(this.prefix + file.getName(), item);
                }
            }
            else
            {
                item = (CloudItem) entry;
                // Cached items are not filtered in Drive, so those under another parent path, and
                // null entries, are skipped here.
                if (item == null || !this.prefix.equals(item.parentPath))
                {
                    continue;
                }
            }
            // An empty or null fileName keeps every item.
            if (!named || item.name.equals(this.fileName))
            {
                items.add(item);
            }
        }
        // A missing name fails only when strict is set. Otherwise the result is an empty list.
        if (this.strict && named && items.isEmpty())
        {
            owner.status.set(SyncState.Missing);
            return owner.driveClient.failed(new StatusException(0));
        }
        return DriveClientHolder.fromResults(owner.driveClient, items, true);
    }
}
