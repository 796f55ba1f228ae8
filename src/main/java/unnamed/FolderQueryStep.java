/*
 * Visitor that turns each listed child folder into a DriveFolderCache. It records the folder in
 * the result list, in the owner's cache by name, and in the shared map of folder ids.
 */
package unnamed;

import android.util.Pair;

import com.google.api.services.drive.model.File;
import com.google.common.base.Strings;

import java.util.List;

/**
 * Makes each listed child folder of owner a folder session: it goes into results and owner's
 * folder cache, and its id into the shared folder ids, under key when a name was asked for.
 */
public final class FolderQueryStep implements DriveFileVisitor
{
    public DriveFolderCache owner;
    public Object key;
    public String folderName;
    public List results;

    @Override
    public final void visit(File file)
    {
        DriveFolderCache owner = this.owner;
        // The child is created with its Drive id already set, so it never needs a lookup of its
        // own.
        DriveFolderCache child = new DriveFolderCache(owner.driveClient, file.getId(), owner, file.getName());
        // When two child folders share a name, the later one replaces the earlier in folderCache,
        // while results keeps both.
        owner.folderCache.put(file.getName(), child);
        this.results.add(child);
        // Without a name, the key is the pair of child name and owner id that completeWithResolved
        // reads. With a name, the caller's key is used as it is.
        Object idKey = Strings.isNullOrEmpty(this.folderName) ? new Pair(file.getName(), owner.folderId) : this.key;
        synchronized (DriveClientHolder.folderIds)
        {
            DriveClientHolder.folderIds.put(idKey, file.getId());
        }
    }
}
