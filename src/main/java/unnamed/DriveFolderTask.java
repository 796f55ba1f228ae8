/*
 * Creates one folder in Drive as the child of the folder it was resolved against. On success the
 * new id is recorded in the parent's folder cache and in the shared id map, so later lookups find
 * the folder without asking Drive again.
 */
package unnamed;

import android.util.Pair;

import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Kind 2 creates cache's folder in Drive under the folder it was resolved against, and records it
 * there and in the shared folder ids. The result is cache.
 */
public final class DriveFolderTask implements Callable
{
    public final int kind;
    public DriveFolderCache cache;

    public DriveFolderTask(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object call() throws IOException
    {
        // The new folder goes under resolved, which must therefore be a DriveFolderCache with its
        // folderId set.
        DriveFolderCache parent = (DriveFolderCache) cache.resolved;
        File metadata = new File()
                .setName(cache.name)
                .setMimeType("application/vnd.google-apps.folder")
                .setParents(Collections.singletonList(parent.folderId));
        try
        {
            // Only the id field is requested, because the id is all that is kept.
            cache.folderId = cache.driveClient.driveClient.files().create(metadata).setFields("id").execute().getId();
        }
        catch (IOException e)
        {
            // On failure the status holds the error and nothing is cached, so the next lookup goes
            // to Drive again.
            cache.status.set(DriveClientHolder.toFailure(e));
            throw e;
        }
        parent.folderCache.put(cache.name, cache);
        synchronized (DriveClientHolder.folderIds)
        {
            // This is the same key completeWithResolved reads, so later lookups of this name skip
            // Drive.
            DriveClientHolder.folderIds.put(new Pair(cache.name, parent.folderId), cache.folderId);
        }
        return cache;
    }
}
