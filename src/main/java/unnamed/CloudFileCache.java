/*
 * Keeps folder entries under the app's external files directory in step with a remote drive,
 * loading listed files through their items' load tasks and passing zipped copies of local files to
 * startUpload. Folder entries live in entries, keyed by path. refresh resolves the root folder
 * first, then each entry's remote folder, then lists every folder and runs copyFromCache on each
 * listed file, restarting itself whenever a stage must wait on a task. Uploading runs
 * checksumAndCommit, which zips a file into a .tmp sibling, then validateCachedFile, which uploads
 * that zip. Most failures set the shared hasError flag rather than failing the call, and refresh
 * clears that flag when it starts.
 */
package unnamed;

import com.belrebex.nativeframework.FeralCloudDriveInterface;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

public final class CloudFileCache extends FeralCloudDriveInterface {
    /**
     * Used here only for getExternalFilesDir(null), the base directory of every local file and
     * folder entry.
     */
    public SaintsRowCloudActivity context;
    /**
     * Folder entries by key. The key is the path as given, or that path prefixed with basePath
     * when useRelativePaths is set, so the root's key is either "" or basePath.
     */
    public HashMap entries;
    /**
     * Requests gathered by the listing listeners in refresh, one per distinct file name; each is
     * then passed to copyFromCache.
     */
    public ArrayList pendingFiles;
    /**
     * Spare map that refresh swaps with entries on the first load, so entries can be rebuilt from
     * the old contents.
     */
    public HashMap previousEntries;
    public List failedItems;
    public List pendingDirs;
    public List pendingTasks;
    public DriveClientHolder driver;
    public String rootName;
    public String rootKey;
    public DriveFolder rootFolder;
    /**
     * Set once entries have been rebuilt from previousEntries, so later refreshes skip the
     * rebuild.
     */
    public boolean loaded;
    /**
     * Read by fetchRoot to choose a cached load (true) or a remote load (false) of the root
     * folder.
     */
    public boolean rootOffline;
    public boolean initialized;
    public String basePath;
    public boolean useRelativePaths;
    public boolean paused;
    public AtomicBoolean busy;
    public AtomicBoolean hasError;

    /**
     * Registers a folder entry once per key. A second call with the same key is ignored and keeps
     * the first entry's offline flag. For example, with basePath "saves" and path "a", relative
     * mode uses the joined path as both key and full path, while the other mode keys the entry by
     * "a" and still stores the joined path as its full path.
     */
    public final void addEntry(String path, boolean offline) {
        if (this.useRelativePaths) {
            path = path.isEmpty() ? this.basePath : PathUtils.join(this.basePath, "/", path);
        }
        if (this.entries.containsKey(path)) {
            return;
        }
        String fullPath;
        if (this.useRelativePaths) {
            fullPath = path;
        } else {
            fullPath = this.basePath;
            if (!path.isEmpty()) {
                fullPath = PathUtils.join(this.basePath, "/", path);
            }
        }

        // Only an entry with an empty key records its offline flag here as the root's.
        if (path.isEmpty()) {
            this.rootOffline = offline;
        }

        FolderEntry entry = new FolderEntry(fullPath, path, this.context.getExternalFilesDir(null), offline);
        this.entries.put(path, entry);
    }

    /**
     * Adds the root entry as online the first time only; refresh calls this on every run. If a
     * root entry was already added through addEntry, that entry and its offline flag stay as they
     * are.
     */
    public final void ensureRoot() {
        if (this.initialized) {
            return;
        }
        // rootKey must be set before the root entry is created; without one the root name is used
        if (this.rootKey == null)
            this.rootKey = this.rootName;
        this.addEntry("", false);
        this.initialized = true;
    }

    public final boolean isConnected() {
        // True only when a client is set and reports itself available.
        return this.driver != null && this.driver.isAvailable();
    }

    /**
     * Resolves a folder by key under rootFolder through a DriveFolderCache's cached load. If the
     * root is unknown, it fetches the root first and then retries. If the root is still null after
     * that fetch, the root task itself is returned, so its result is not the requested entry.
     */
    public final Task fetchEntry(String key, boolean offline) {
        DriveFolder root = this.rootFolder;
        if (root == null) {
            Task task = fetchRoot();
            // Look the entry up again once the root folder is known
            return task.continueWithTask(rootTask -> this.rootFolder != null ? fetchEntry(key, offline) : rootTask);
        }
        return new DriveFolderCache(this.driver, root, key).loadCached();
    }

    /**
     * Loads one file for a request. It first makes sure the parent folder and the root are
     * resolved, retrying itself after that task succeeds. It then uses the request's item, or
     * finds the file by name in its folder, and runs the item's load task.
     */
    public final Task copyFromCache(FileRequest request) {
        Task parentTask = this.ensureParentLoaded(request);
        if (parentTask != null) {
            return parentTask.continueWithTask(task -> task.isSuccessful() ? copyFromCache(request) : task);
        }
        // Records whether the load task succeeded. It is set from listeners on the load task's own
        // executor.
        AtomicBoolean downloaded = new AtomicBoolean(false);
        CloudItem item = request.item;
        Task result;
        if (item != null) {
            CompletionTask loadTask = request.item.createLoadTask();
            result = loadTask;
            loadTask.addOnCompleteListener(loadTask.executor, task -> downloaded.set(task.isSuccessful()));
        } else {
            FolderEntry folder = request.folder;
            Task findTask = folder.folder.findFileAsync(folder.key, request.fileName, folder.offline, true);
            result = findTask.continueWithTask(task -> {
                CloudItem found = (CloudItem) task.getResult();
                // When no file is found, the error flag is set and the chain completes with the
                // find task, whose result is null.
                if (found == null) {
                    hasError.set(true);
                    return task;
                }
                CompletionTask loadTask = found.createLoadTask();
                loadTask.addOnCompleteListener(loadTask.executor, loaded -> downloaded.set(loaded.isSuccessful()));
                return loadTask;
            });
        }

        // handleDownload runs only for requests that came with an item. An item found by name
        // whose load fails does not reach it.
        return result.addOnCompleteListener(task -> {
            if (!downloaded.get() && request.item != null) {
                handleDownload(request);
            }
        });
    }

    /**
     * Maps a request to its local file, with an optional suffix such as ".tmp". Offline folders
     * with an item use the item's relative path, prefixed with basePath unless useRelativePaths is
     * set. Otherwise the path is the folder path plus "/" plus the request name. For example,
     * folder path "saves", name "slot1" and suffix ".tmp" give saves/slot1.tmp under the external
     * files directory.
     */
    public final File getFileFor(FileRequest request, String suffix) {
        if (request == null) {
            return null;
        }
        FolderEntry folder = request.folder;
        CloudItem item;
        String path;
        if (folder.offline && (item = request.item) != null) {
            path = item.getRelativePath();
            if (!this.useRelativePaths) {
                path = PathUtils.join(this.basePath, "/", path);
            }
        } else {
            path = folder.path + "/" + request.name;
        }
        if (suffix != null) {
            path = path + suffix;
        }
        return new File(this.context.getExternalFilesDir(null), path);
    }

    /**
     * Works in stages: root, folder resolution, then listing and downloads. Each stage that must
     * wait restarts refresh when done. If the root stays null after fetching, the restart is
     * skipped. The returned task ends with the last stage that ran and fails when that stage did.
     */
    public final Task refresh(boolean flush, boolean force) {
        DriveClientHolder client = this.driver;
        // Each pass starts with the error flag and the work lists reset, so hasError reflects only
        // the latest pass.
        this.hasError.set(false);
        this.pendingTasks.clear();
        this.failedItems.clear();
        this.pendingFiles.clear();
        this.pendingDirs.clear();
        this.ensureRoot();
        if (this.rootFolder == null) {
            Task task = fetchRoot();
            return task.continueWithTask(rootTask -> this.rootFolder != null ? refresh(flush, force) : rootTask);
        }
        if (!this.loaded) {
            // Swap the maps so the entries can be rebuilt from the previous ones
            HashMap tmp = this.previousEntries;
            this.previousEntries = this.entries;
            this.entries = tmp;
            this.entries.clear();
            // Offline entries are rebuilt by scanning their local directory, which re-adds the
            // entry plus one entry per subdirectory found on disk. All other entries carry over
            // unchanged.
            for (String path : (Set<String>) this.previousEntries.keySet()) {
                FolderEntry prevEntry = (FolderEntry) this.previousEntries.get(path);
                if (prevEntry != null) {
                    if (prevEntry.offline) {
                        this.scanDirectory(path, prevEntry);
                    } else {
                        this.entries.put(path, prevEntry);
                    }
                }
            }
            this.loaded = true;
        }

        ArrayList pending = new ArrayList<>();
        // Add folders to be loaded
        for (FolderEntry entry : (Collection<FolderEntry>) this.entries.values()) {
            DriveFolder folder = entry.folder;
            String key = entry.key;
            // The root entry (empty key) takes rootFolder directly. Any other unresolved entry is
            // fetched by key, and its result is stored on the entry when the fetch completes.
            if (folder == null) {
                if (!key.isEmpty()) {
                    Task entryTask = this.fetchEntry(key, entry.offline);
                    pending.add(entryTask.continueWith(task -> {
                        entry.folder = (DriveFolder) task.getResult();
                        return entry.folder;
                    }));
                } else {
                    entry.folder = this.rootFolder;
                }
            }
        }

        if (!pending.isEmpty()) {
            // Refresh again once every folder is resolved
            BaseTask combined = client.combineTasks(pending);
            return combined.continueWithTask(task -> task.isSuccessful() ? refresh(flush, force) : task);
        }

        // Holds the file names already queued, so a name listed by several folders is loaded only
        // once, from whichever listing reports it first.
        ArrayList toCheck = new ArrayList<>();
        HashSet checked = new HashSet<>();
        // Add files to be loaded
        for (FolderEntry entry : (Collection<FolderEntry>) this.entries.values()) {
            DriveFolder folder = entry.folder;
            File directory = entry.directory;
            // Entries whose folder is still unresolved are not listed.
            if (folder == null) {
                continue;
            }
            if (directory != null && directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Leftover temporary and etag files are removed
                        if (file.exists() && !file.isDirectory()
                                && (file.getName().endsWith(".tmp") || file.getName().endsWith(".etag"))) {
                            file.delete();
                        }
                    }
                }
            }
            // With a null name this call lists the folder, and its result is read as a list of
            // FileRequest.
            BaseTask pendingList = (BaseTask) entry.folder.findFileAsync(entry.key, null, entry.offline, false);
            pendingList.addOnCompleteListener(pendingList.executor, task -> {
                // A failed listing sets the error flag but does not stop the other folders.
                if (!task.isSuccessful()) {
                    hasError.set(true);
                    return;
                }
                List requests = (List) task.getResult();
                if (requests == null) {
                    return;
                }
                for (Object requestObject : requests) {
                    FileRequest request = (FileRequest) requestObject;
                    if (checked.add(request.name)) {
                        pendingFiles.add(request);
                    }
                }
            });
            toCheck.add(pendingList);
        }

        BaseTask combined = client.combineTasks(toCheck);
        // Queues one copyFromCache per request collected by the listing listeners, then combines
        // those load tasks.
        Task downloadTask = combined.continueWithTask(listTask -> {
            ArrayList downloads = new ArrayList<>();
            for (Object pendingFile : pendingFiles) {
                downloads.add(copyFromCache((FileRequest) pendingFile));
            }
            return client.combineTasks(downloads);
        });
        // At this stage the outcome is folded into hasError, and the task completes with a null
        // result.
        return downloadTask.continueWith(task -> {
            if (!task.isSuccessful()) {
                hasError.set(true);
            }
            return null;
        });
    }

    /**
     * Adds the entry under path, then recurses into each subdirectory on disk. Each child's full
     * and relative paths extend the parent's with the subdirectory name, and each child keeps the
     * parent's offline flag. A path that is already present stops the recursion, so each path is
     * added once. For example, path "a" with subdirectory "b" adds the key joined from "a" and
     * "b".
     */
    public final void scanDirectory(String path, FolderEntry folder) {
        File directory = folder.directory;
        if (this.entries.containsKey(path)) {
            return;
        }
        this.entries.put(path, folder);
        String fullPath = folder.path;
        if (directory.exists()) {
            File[] subDirs = directory.listFiles();
            // listFiles gives null when the path is not a directory or cannot be read, and this
            // line then throws NullPointerException.
            Objects.requireNonNull(subDirs);
            for (File sub : subDirs) {
                if (sub.exists() && sub.isDirectory()) {
                    String fullSubPath = sub.getName();
                    if (!fullPath.isEmpty()) {
                        fullSubPath = PathUtils.join(fullPath, "/", fullSubPath);
                    }
                    String relPath = sub.getName();
                    if (!path.isEmpty()) {
                        relPath = PathUtils.join(path, "/", relPath);
                    }
                    FolderEntry subFolder = new FolderEntry(fullSubPath, relPath, this.context.getExternalFilesDir(null), folder.offline);
                    this.scanDirectory(relPath, subFolder);
                }
            }
        }
    }

    /**
     * Called after a request's item failed to load. Unless the item's state is Success, it sets
     * the error flag and deletes any leftover .tmp file. A Missing state also clears both the file
     * cache and the folder cache of the parent DriveFolderCache.
     */
    public final void handleDownload(FileRequest request) {
        SyncState state = request.item.getState();
        if (state == SyncState.Success) {
            return;
        }
        this.hasError.set(true);
        File tmpFile = this.getFileFor(request, ".tmp");
        if (tmpFile.exists() && !tmpFile.isDirectory()) {
            tmpFile.delete();
        }
        if (state == SyncState.Missing) {
            DriveFolder folder = request.folder.folder;
            if (folder != null) {
                DriveFolderCache cache = (DriveFolderCache) folder;
                cache.fileCache.clear();
                cache.folderCache.clear();
            }
        }
    }

    /**
     * Packs the request's local file into a zip at its .tmp path, then hands that zip to
     * validateCachedFile. It returns null without setting hasError when the local file is absent,
     * an old .tmp cannot be deleted, or zipping fails.
     */
    public final Task checksumAndCommit(FileRequest request) {
        File cachedFile = this.getFileFor(request, null);
        if (!cachedFile.exists()) {
            return null;
        }
        File tmpFile = this.getFileFor(request, ".tmp");
        if (tmpFile.exists() && !tmpFile.delete()) {
            return null;
        }
        MessageDigest digest;
        String testDate;
        try {
            digest = MessageDigest.getInstance("MD5");
            testDate = null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            testDate = formatter.format(new Date());
            digest = null;
        }

        boolean zipped = FileChecksum.zipFiles(tmpFile, new String[]{cachedFile.getAbsolutePath()}, null, testDate, digest);

        if (!zipped) {
            return null;
        }

        // The zip takes the source file's modification time, which validateCachedFile then sends
        // as lastModifiedText.
        tmpFile.setLastModified(cachedFile.lastModified());
        return this.validateCachedFile(request);
    }

    /**
     * Returns a task only when something must be fetched first, otherwise null. An unresolved
     * parent folder is fetched by key, while a parent with an empty key simply takes rootFolder; a
     * missing rootFolder is fetched next. Callers retry themselves after the returned task, so
     * resolving both the parent and the root can take two rounds.
     */
    public final Task ensureParentLoaded(FileRequest request) {
        FolderEntry folder = request.folder;
        if (folder.folder == null) {
            if (folder.key.isEmpty()) {
                folder.folder = this.rootFolder;
                return null;
            }
            Task task = this.fetchEntry(folder.key, folder.offline);
            return task.continueWith(entryTask -> {
                folder.folder = (DriveFolder) entryTask.getResult();
                return folder.folder;
            });
        }
        if (this.rootFolder == null) {
            return this.fetchRoot();
        }
        return null;
    }

    /**
     * Uploads the request's .tmp zip. The zip's comment becomes the item's etag and its
     * modification time, as decimal milliseconds, becomes lastModifiedText; startUpload then runs
     * on the request's item or on the item found by name. An unreadable .tmp sets the error flag
     * and returns null.
     */
    public final Task validateCachedFile(FileRequest request) {
        File tmpFile = this.getFileFor(request, ".tmp");
        boolean canRead = tmpFile.canRead();

        if (!canRead) {
            this.hasError.set(true);
            return null;
        }

        // The readability check runs before parent resolution, so each retry checks the file
        // again.
        Task parentChain = this.ensureParentLoaded(request);
        if (parentChain != null) {
            return parentChain.continueWithTask(task -> task.isSuccessful() ? validateCachedFile(request) : task);
        }

        // The zip comment of the temp file serves as its eTag
        String eTag = "";
        try (ZipFile zipFile = new ZipFile(tmpFile)) {
            eTag = zipFile.getComment();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long modTime = tmpFile.lastModified();
        Task readTask;
        if (request.item != null) {
            request.item.etag = eTag;
            request.item.lastModifiedText = Long.toString(modTime);
            readTask = request.item.startUpload(tmpFile);
        } else {
            FolderEntry folder = request.folder;
            DriveFolder parent = folder.folder;
            String key = folder.key;
            String finalETag = eTag;
            Task findTask = parent.findFileAsync(key, request.fileName, folder.offline, true);
            readTask = findTask.continueWithTask(task -> {
                CloudItem item = (CloudItem) task.getResult();
                // When no file is found, the error flag is set and the chain completes with the
                // find task, whose null result means no upload runs.
                if (item == null) {
                    hasError.set(true);
                    return task;
                }
                item.etag = finalETag;
                item.lastModifiedText = Long.toString(modTime);
                return item.startUpload(tmpFile);
            });
        }

        return readTask.addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                hasError.set(true);
            }
        });
    }

    /**
     * Builds a DriveFolderCache for rootKey with no parent. An offline root sets rootFolder to
     * whatever loadCached yields, which may be null. An online root sets rootFolder to the new
     * cache only when loadRemote succeeds, yet returns that cache even on failure, so callers test
     * rootFolder rather than the result.
     */
    public final Task fetchRoot() {
        DriveFolder newCache = new DriveFolderCache(this.driver, null, this.rootKey);
        if (this.rootOffline) {
            return newCache.loadCached().continueWith(task -> {
                this.rootFolder = (DriveFolder) task.getResult();
                return this.rootFolder;
            });
        }
        return newCache.loadRemote().continueWith(task -> {
            if (task.isSuccessful()) {
                this.rootFolder = newCache;
            }
            return newCache;
        });
    }

    public CloudFileCache() {
        super(0);
    }
}
