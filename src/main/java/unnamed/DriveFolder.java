/*
 * Resolves one Drive folder from its parent and runs file lookups, listings and deletions inside
 * it, using the subclass's findFiles and findFolders. Every operation is a chain of Play services
 * tasks. A lookup continues a finished task that holds the parent, through a TaskContinuation
 * whose session is this folder. A folder id already stored in DriveClientHolder.folderIds, keyed
 * by the folder's name and its parent's id, is used before Drive is asked. The code casts both
 * itself and resolved to DriveFolderCache, so both must be that subclass.
 */
package unnamed;

import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.common.base.Strings;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One Drive folder as the sync sees it, known by name under its parent folder. A folder without a
 * parent sits in the Drive root. status holds the outcome of the folder's last Drive call, and
 * resolved the parent folder while this one is being looked up.
 */
public abstract class DriveFolder
{
    public final DriveClientHolder executor;
    public final DriveFolder parent;
    public String name;
    public Object metadata;
    /**
     * Starts at Success. The Drive calls shown replace it with the failure built from an
     * IOException, or with Missing.
     */
    public final AtomicReference status = new AtomicReference(SyncState.Success);
    public DriveFolder resolved;
    public boolean initialized;
    public String startId;
    public String currentId;

    public DriveFolder(DriveClientHolder executor, DriveFolder parent, String name)
    {
        this.executor = executor;
        this.parent = parent;
        this.name = name;
    }

    public abstract Task findFiles(String prefix, String fileName, boolean strict, boolean refresh);

    public abstract Task findFolders(String folderName);

    public abstract void removeCachedFile(String prefix, String fileName);

    public abstract void copyFrom(DriveFolder other);

    public abstract boolean hasFolderId();

    /**
     * A finished task holding the parent folder, or the Drive root for a folder with no parent.
     */
    private Task parentTask()
    {
        // With no parent, a cache for Drive's root alias "root" stands in, so a top-level folder
        // is resolved by the same path as a nested one.
        DriveFolder parentFolder = this.parent != null ? this.parent : new DriveFolderCache(this.executor, "root", null, "");
        return DriveClientHolder.fromResults(this.executor, Collections.singletonList(parentFolder), false);
    }

    /**
     * Finds the folder by name under its parent, through the folder ids already known when it has
     * been seen before, and creates it when Drive has none. The result is the folder.
     */
    public final Task loadCached()
    {
        TaskContinuation lookup = new TaskContinuation(1);
        lookup.session = this;
        // Orders the write of session before the continuation reaches the task, so whichever
        // thread runs the continuation sees session already set.
        VarHandle.storeStoreFence();
        return parentTask().continueWithTask(lookup);
    }

    /**
     * As loadCached, but always asks Drive.
     */
    public final Task loadRemote()
    {
        // Kind 0 is the lookup that never uses stored folder ids; loadCached passes 1 and
        // continueWithResolved passes 2.
        TaskContinuation lookup = new TaskContinuation(0);
        lookup.session = this;
        VarHandle.storeStoreFence();
        return parentTask().continueWithTask(lookup);
    }

    /**
     * Looks the folder up under resolved and creates it there if it is missing.
     */
    public final Task continueWithResolved()
    {
        TaskContinuation found = new TaskContinuation(2);
        found.session = this;
        VarHandle.storeStoreFence();
        // resolved must be set before this call. The folders found under this name go to the kind
        // 2 continuation.
        return this.resolved.findFolders(this.name).continueWithTask(found);
    }

    /**
     * Takes the folder id already known for this name under resolved; without one it goes on to
     * Drive.
     */
    public final Task completeWithResolved()
    {
        String id;
        // folderIds is shared by every folder and by the Drive jobs, so each read and write holds
        // its lock.
        synchronized (DriveClientHolder.folderIds)
        {
            // The key pairs the name with the parent's id, the same pair that DriveFolderTask and
            // FolderQueryStep store: a folder named A under parent id P is read as Pair(A, P).
            id = (String) DriveClientHolder.folderIds.get(new Pair(this.name, ((DriveFolderCache) this.resolved).folderId));
        }
        if (id == null)
        {
            return continueWithResolved();
        }
        ((DriveFolderCache) this).folderId = id;
        return DriveClientHolder.fromResults(this.executor, Collections.singletonList(this), false);
    }

    /**
     * For the save folder entry stored under key. With no file name the result lists the folder's
     * files as FileRequests; with one it is that file's item, a new one to upload to when create is
     * set, or null. In a recursive (offline) entry the items sit under the entry's own path.
     */
    public final Task findFileAsync(String key, String fileName, boolean recursive, boolean create)
    {
        CloudFileCache cache = this.executor.activity.cloudDrive;
        // An unknown key gives a null entry, which is passed on unchanged as the folder of each
        // request.
        FolderEntry entry = (FolderEntry) cache.entries.get(key);
        // Only a recursive entry uses its key as the parent path. Otherwise only items with an
        // empty parent path match.
        String prefix = recursive ? key : "";
        boolean listing = Strings.isNullOrEmpty(fileName);
        // With strict false, a missing name gives an empty list, not a failed task. With refresh
        // set, the listed files are stored in the file cache.
        return findFiles(prefix, fileName, false, true).continueWith(task -> {
            List items = (List) task.getResult();
            if (listing)
            {
                ArrayList requests = new ArrayList();
                // A failed lookup leaves items null, which gives an empty list of requests.
                if (items != null)
                {
                    for (Object item : items)
                    {
                        requests.add(bindLocalFile(cache, entry, (DriveFile) item));
                    }
                }
                return requests;
            }
            // When several items share the name, only the first is used.
            DriveFile item = (items != null && !items.isEmpty()) ? (DriveFile) items.get(0) : null;
            // A new item is made only after a successful lookup, so a failed listing is never
            // taken to mean the file is absent.
            if (item == null && create && task.isSuccessful())
            {
                // The new item has no Drive id, an empty etag and lastModified "0".
                item = new DriveFile(this, null, fileName, "", prefix, "0");
            }
            if (item != null)
            {
                // Binding sets the item's localFile; the request built along the way is dropped.
                bindLocalFile(cache, entry, item);
            }
            return item;
        });
    }

    /**
     * The request for item in entry, with the item bound to the local file it syncs with.
     */
    private static FileRequest bindLocalFile(CloudFileCache cache, FolderEntry entry, DriveFile item)
    {
        FileRequest request = new FileRequest();
        request.folder = entry;
        request.item = item;
        request.name = item.name;
        request.fileName = item.name;
        // Called last, after the request holds its folder and names, because the request itself is
        // passed in.
        item.localFile = cache.getFileFor(request, null);
        return request;
    }

    /**
     * Opens the matching files for removal: each is deleted from Drive and dropped from the cache,
     * and the removed items are the result.
     */
    public final Task openFile(String prefix, String fileName, boolean strict, boolean refresh)
    {
        return findFiles(prefix, fileName, strict, refresh).continueWithTask(task -> {
            List items = (List) task.getResult();
            // A failed lookup, or one with no result, is returned as it is, so nothing is deleted
            // and the caller sees the lookup's own outcome.
            if (!task.isSuccessful() || items == null)
            {
                return task;
            }
            // All deletes run as one job submitted through executor.
            return this.executor.submit(() -> {
                for (Object item : items)
                {
                    DriveFile file = (DriveFile) item;
                    // A delete that throws ends the loop, so the items after it stay in Drive and
                    // in the cache.
                    this.executor.driveClient.files().delete(file.id).execute();
                    // The item is marked Missing before it leaves the cache, so any holder of it
                    // sees it is gone.
                    file.state.set(SyncState.Missing);
                    // The same prefix as the lookup is used, so the cache key matches the one
                    // FileLookupContinuation wrote.
                    removeCachedFile(prefix, file.name);
                }
                return items;
            });
        });
    }

    /**
     * Lists the files under prefix. With recursive, the files of every subfolder follow, each
     * under prefix and its folder's name.
     */
    public final Task listFiles(String prefix, String fileName, boolean includeHidden, boolean recursive)
    {
        Task files = findFiles(prefix, fileName, false, true);
        if (!recursive)
        {
            return files;
        }
        // A single list collects this folder's files and those of every subfolder; own and
        // children both fill it.
        ArrayList results = new ArrayList();
        ResultCollector own = new ResultCollector(0);
        own.results = results;
        ListFilesContinuation children = new ListFilesContinuation();
        children.owner = (DriveFolderCache) this;
        children.recursive = true;
        children.results = results;
        children.prefix = prefix;
        children.pathParts = new String[]{fileName};
        children.includeHidden = includeHidden;
        VarHandle.storeStoreFence();
        // This folder's files are collected before the child folders are listed. The empty name
        // lists every child folder, because FolderQueryCallable adds a name condition only for a
        // non-empty name.
        return files.continueWith(own).continueWithTask(task -> findFolders("").continueWithTask(children));
    }
}
