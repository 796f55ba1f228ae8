/*
 * Keeps a Drive folder id with two in-memory caches, one of file items and one of subfolders, and
 * answers lookups as tasks submitted to the DriveClientHolder. findFiles and findFolders first
 * record the sync status and submit a TaskFailure when no folder id is known. Otherwise they serve
 * a cache hit or submit a callable that queries Drive. After the id check, every findFiles result
 * passes through a FileLookupContinuation. listFiles and isFolderEmpty run Drive list requests on
 * the calling thread, limited to non-trashed children of folderId.
 */
package unnamed;

import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.common.base.Strings;

import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DriveFolderCache extends DriveFolder
{
    public final DriveClientHolder driveClient;
    public String folderId;
    /**
     * Keyed by prefix plus file name, the same concatenation that removeCachedFile uses, with
     * CloudItem values as findFiles reads them.
     */
    public final HashMap fileCache;
    /**
     * Keyed by the bare folder name without a prefix, holding DriveFolder values.
     */
    public final HashMap folderCache;

    /**
     * Starts with no folder id, so findFiles and findFolders report Missing until folderId is set,
     * for example by copyFrom.
     */
    public DriveFolderCache(DriveClientHolder driveClientHolder, DriveFolder parent, String name) {
        super(driveClientHolder, parent, name);
        this.driveClient = driveClientHolder;
        this.folderId = null;
        this.fileCache = new HashMap(10);
        this.folderCache = new HashMap(10);
    }

    public DriveFolderCache(DriveClientHolder driveClientHolder, String folderId, DriveFolder parent, String name) {
        super(driveClientHolder, parent, name);
        this.driveClient = driveClientHolder;
        this.folderId = folderId;
        this.fileCache = new HashMap(10);
        this.folderCache = new HashMap(10);
    }

    @Override
    public final void removeCachedFile(String prefix, String fileName) {
        // Only the file entry is removed: "docs/" and "a.txt" give the key "docs/a.txt", which
        // matches the lookup key in findFiles.
        String key = prefix + fileName;
        this.fileCache.remove(key);
    }

    @Override
    public final void copyFrom(DriveFolder other) {
        // The argument must be a DriveFolderCache, or the cast throws ClassCastException. Only the
        // id, name and metadata are copied, and both caches keep their entries.
        DriveFolderCache driveFolderSession = (DriveFolderCache) other;
        this.folderId = driveFolderSession.folderId;
        this.name = other.name;
        this.metadata = other.metadata;
    }

    @Override
    public final Task findFiles(String prefix, String fileName, boolean strict, boolean refresh) {
        // Each call starts at Success and is set to Missing below when there is no id.
        this.status.set(SyncState.Success);
        String id = this.folderId;
        if (id == null) {
            this.status.set(SyncState.Missing);
            return this.driveClient.submit(new TaskFailure(0));
        }
        FileLookupContinuation continuation = new FileLookupContinuation();
        continuation.owner = this;
        continuation.strict = strict;
        continuation.fileName = fileName;
        continuation.refresh = refresh;
        continuation.prefix = prefix;
        // Orders the field stores above before the later stores, so code that reaches the
        // continuation through a submitted task sees them set.
        VarHandle.storeStoreFence();
        boolean isEmpty = Strings.isNullOrEmpty(fileName);
        // A named lookup uses the key prefix + fileName. A miss falls through to the Drive query,
        // not to the cached listing.
        if (!isEmpty) {
            CloudItem cachedItem = (CloudItem) this.fileCache.get(prefix + fileName);
            if (cachedItem != null) {
                ListCallable cached = new ListCallable(0);
                cached.item = cachedItem;
                VarHandle.storeStoreFence();
                return this.driveClient.submit(cached).continueWithTask(continuation);
            }
        } else if (!this.fileCache.isEmpty()) {
            CachedFilesCallable listCached = new CachedFilesCallable(1);
            listCached.owner = this;
            listCached.refresh = refresh;
            VarHandle.storeStoreFence();
            return this.driveClient.submit(listCached).continueWithTask(continuation);
        }
        // Folders are always excluded. The name condition is added only when both the name and the
        // cache are non-empty; for the name it's it reads name = 'it\'s'.
        ArrayList conditions = new ArrayList();
        if (!Strings.isNullOrEmpty(fileName) && !this.fileCache.isEmpty()) {
            // Backslashes and quotes must be escaped inside a Drive query string
            conditions.add("name = '" + fileName.replace("\\", "\\\\").replace("'", "\\'") + "'");
        }
        conditions.add("mimeType != 'application/vnd.google-apps.folder'");
        conditions.toString();
        ListLoadTask query = new ListLoadTask(0);
        query.owner = this;
        query.items = conditions;
        VarHandle.storeStoreFence();
        return this.driveClient.submit(query).continueWithTask(continuation);
    }

    @Override
    public final Task findFolders(String folderName) {
        // Captures the name and the id as they are at call time; both query objects below share
        // this pair.
        Pair pair = new Pair(folderName, this.folderId);
        this.status.set(SyncState.Success);
        String id = this.folderId;
        if (id == null) {
            this.status.set(SyncState.Missing);
            return this.driveClient.submit(new TaskFailure(5));
        }
        boolean isEmpty = Strings.isNullOrEmpty(folderName);
        if (isEmpty) {
            // An unnamed request with an empty folder cache falls through to a Drive query, as
            // does a named miss.
            if (!this.folderCache.isEmpty()) {
                CachedFoldersCallable listCached = new CachedFoldersCallable(1);
                listCached.owner = this;
                VarHandle.storeStoreFence();
                return this.driveClient.submit(listCached);
            }
        } else {
            DriveFolder cachedFolder = (DriveFolder) this.folderCache.get(folderName);
            // Folder hits are returned without a continuation, unlike file hits.
            if (cachedFolder != null) {
                ListCallable cached = new ListCallable(2);
                cached.item = cachedFolder;
                VarHandle.storeStoreFence();
                return this.driveClient.submit(cached);
            }
        }
        // The step and the callable hold the same results list and key pair objects.
        ArrayList results = new ArrayList();
        FolderQueryStep queryStep = new FolderQueryStep();
        queryStep.owner = this;
        queryStep.key = pair;
        queryStep.folderName = folderName;
        queryStep.results = results;
        VarHandle.storeStoreFence();
        FolderQueryCallable query = new FolderQueryCallable();
        query.owner = this;
        query.key = pair;
        query.queryStep = queryStep;
        query.folderName = folderName;
        query.results = results;
        VarHandle.storeStoreFence();
        return this.driveClient.submit(query);
    }

    @Override
    public final boolean hasFolderId() {
        String id = this.folderId;
        // Both null and "" count as having no id.
        return id != null && !id.isEmpty();
    }

    public final boolean isFolderEmpty() throws IOException {
        // One result is enough: any non-trashed child, whether file or folder, makes this false.
        // Failures from execute surface as IOException.
        boolean isEmpty = this.driveClient.driveClient.files().list()
                .setSpaces("drive")
                .setPageSize(1)
                .setQ("(trashed = false) and ('" + this.folderId + "' in parents)")
                .execute().getFiles().isEmpty();
        return isEmpty;
    }

    public final void listFiles(ArrayList conditions, DriveFileVisitor visitor) throws IOException {
        // Each condition is wrapped in parentheses before the parent filter; one condition c gives
        // (c) and (trashed = false) and ('id' in parents).
        StringBuilder sb = new StringBuilder();
        Iterator iterator = conditions.iterator();
        while (iterator.hasNext()) {
            String condition = (String) iterator.next();
            sb.append("(");
            sb.append(condition);
            sb.append(") and ");
        }
        sb.append("(trashed = false) and ('");
        sb.append(this.folderId);
        sb.append("' in parents)");
        // The first request sends a null token, and each later request sends the previous page's
        // nextPageToken. The loop ends when Drive returns no token.
        String pageToken = null;
        do {
            // Pages list the newest-modified files first, and only id, name and appProperties are
            // requested, so the visitor sees just those fields filled.
            FileList page = this.driveClient.driveClient.files().list()
                    .setSpaces("drive")
                    .setOrderBy("modifiedTime desc")
                    .setFields("nextPageToken,files(id,name,appProperties)")
                    .setPageToken(pageToken)
                    .setQ(sb.toString())
                    .execute();
            List<File> files = page.getFiles();
            // A page without a files list is skipped, but its next token is still read.
            if (files != null) {
                Iterator<File> it = files.iterator();
                while (it.hasNext()) {
                    visitor.visit(it.next());
                }
            }
            pageToken = page.getNextPageToken();
        } while (pageToken != null);
    }
}
