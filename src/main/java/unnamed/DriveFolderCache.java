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
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the state of one Drive folder. File items are cached under prefix plus name, and child
 * folder sessions under the folder name alone.
 */
public final class DriveFolderCache extends SessionState
{
    public final DriveClientHolder driveClient;
    public String folderId;
    public final HashMap fileCache;
    public final HashMap folderCache;

    /**
     * This constructor leaves folderId null, so findFiles and findFolders fail with Missing until
     * copyFrom sets an id.
     */
    public DriveFolderCache(DriveClientHolder driveClientHolder, SessionState parent, String name) {
        super(driveClientHolder, parent, name);
        this.driveClient = driveClientHolder;
        this.folderId = null;
        this.fileCache = new HashMap(10);
        this.folderCache = new HashMap(10);
    }

    public DriveFolderCache(DriveClientHolder driveClientHolder, String folderId, SessionState parent, String name) {
        super(driveClientHolder, parent, name);
        this.driveClient = driveClientHolder;
        this.folderId = folderId;
        this.fileCache = new HashMap(10);
        this.folderCache = new HashMap(10);
    }

    @Override
    public final void removeCachedFile(String prefix, String fileName) {
        // The key must be built the same way as in findFiles: prefix and name joined with no
        // separator.
        String key = prefix + fileName;
        this.fileCache.remove(key);
    }

    @Override
    public final void copyFrom(SessionState other) {
        // Throws ClassCastException unless other is a DriveFolderCache. Only the id, name and
        // metadata are copied; both caches keep their own entries.
        DriveFolderCache driveFolderSession = (DriveFolderCache) other;
        this.folderId = driveFolderSession.folderId;
        this.name = other.name;
        this.metadata = other.metadata;
    }

    @Override
    public final Task findFiles(String prefix, String fileName, boolean strict, boolean refresh) {
        SyncState gDriveResultCode = SyncState.Success;
        AtomicReference reference = this.status;
        reference.set(gDriveResultCode);
        String id = this.folderId;
        DriveClientHolder runner = this.driveClient;
        if (id == null) {
            reference.set(SyncState.Missing);
            return runner.submit(new TaskFailure(0));
        }
        FileLookupContinuation continuation = new FileLookupContinuation();
        continuation.owner = this;
        continuation.strict = strict;
        continuation.fileName = fileName;
        continuation.refresh = refresh;
        continuation.prefix = prefix;
        // The fence makes the continuation's fields visible before it is handed to the runner's
        // thread.
        VarHandle.storeStoreFence();
        boolean isEmpty = Strings.isNullOrEmpty(fileName);
        HashMap hashMap = this.fileCache;
        // A named cache hit skips Drive entirely. An empty name with a non-empty cache answers
        // from the cached file list.
        if (!isEmpty) {
            CloudItem cachedItem = (CloudItem) hashMap.get(prefix + fileName);
            if (cachedItem != null) {
                ListCallable cached = new ListCallable(0);
                cached.item = cachedItem;
                VarHandle.storeStoreFence();
                return runner.submit(cached).continueWithTask(continuation);
            }
        } else if (!hashMap.isEmpty()) {
            CachedFilesCallable listCached = new CachedFilesCallable(1);
            listCached.owner = this;
            listCached.refresh = refresh;
            VarHandle.storeStoreFence();
            return runner.submit(listCached).continueWithTask(continuation);
        }
        ArrayList arrayList = new ArrayList();
        if (!Strings.isNullOrEmpty(fileName) && !hashMap.isEmpty()) {
            // Backslashes and quotes must be escaped inside a Drive query string
            arrayList.add("name = '" + fileName.replace("\\", "\\\\").replace("'", "\\'") + "'");
        }
        // Folders are always excluded, so only plain files reach the continuation.
        arrayList.add("mimeType != 'application/vnd.google-apps.folder'");
        arrayList.toString();
        ListLoadTask query = new ListLoadTask(0);
        query.owner = this;
        query.items = arrayList;
        VarHandle.storeStoreFence();
        return runner.submit(query).continueWithTask(continuation);
    }

    @Override
    public final Task findFolders(String folderName) {
        // The key pairs the requested name with the folder id read at call time.
        Pair pair = new Pair(folderName, this.folderId);
        SyncState gDriveResultCode = SyncState.Success;
        AtomicReference reference = this.status;
        reference.set(gDriveResultCode);
        String id = this.folderId;
        DriveClientHolder runner = this.driveClient;
        if (id == null) {
            reference.set(SyncState.Missing);
            return runner.submit(new TaskFailure(5));
        }
        boolean isEmpty = Strings.isNullOrEmpty(folderName);
        HashMap hashMap = this.folderCache;
        // An empty name with a non-empty cache returns every cached folder. A named hit returns
        // the cached session directly.
        if (isEmpty) {
            if (!hashMap.isEmpty()) {
                CachedFoldersCallable listCached = new CachedFoldersCallable(1);
                listCached.owner = this;
                VarHandle.storeStoreFence();
                return runner.submit(listCached);
            }
        } else {
            SessionState cachedFolder = (SessionState) hashMap.get(folderName);
            if (cachedFolder != null) {
                ListCallable cached = new ListCallable(2);
                cached.item = cachedFolder;
                VarHandle.storeStoreFence();
                return runner.submit(cached);
            }
        }
        // The same result list is shared by the query callable and its follow-up step.
        ArrayList arrayList = new ArrayList();
        FolderQueryStep queryStep = new FolderQueryStep();
        queryStep.owner = this;
        queryStep.key = pair;
        queryStep.folderName = folderName;
        queryStep.results = arrayList;
        VarHandle.storeStoreFence();
        FolderQueryCallable query = new FolderQueryCallable();
        query.owner = this;
        query.key = pair;
        query.queryStep = queryStep;
        query.folderName = folderName;
        query.results = arrayList;
        VarHandle.storeStoreFence();
        return runner.submit(query);
    }

    @Override
    public final boolean hasFolderId() {
        String str = this.folderId;
        // Unlike the null check in findFiles, an empty id also counts as absent here.
        return (str == null || str.isEmpty()) ? false : true;
    }

    /**
     * This is a blocking network call. A page size of 1 is enough to tell whether any non-trashed
     * child exists.
     */
    public final boolean isFolderEmpty() throws IOException {
        DriveClientHolder gDriveClientHolder = this.driveClient;
        boolean isEmpty = ((FileList) gDriveClientHolder.driveClient.files().list()
                .setSpaces("drive")
                .setPageSize(1)
                .setQ("(trashed = false) and ('" + this.folderId + "' in parents)")
                .execute()).getFiles().isEmpty();
        return isEmpty;
    }

    /**
     * Each condition is wrapped and ANDed. For example, ["a","b"] gives "(a) and (b) and (trashed
     * = false) and ('<id>' in parents)".
     */
    public final void listFiles(ArrayList arrayList, DriveFileVisitor visitor) throws IOException {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            sb.append("(");
            sb.append(str);
            sb.append(") and ");
        }
        sb.append("(trashed = false) and ('");
        sb.append(this.folderId);
        sb.append("' in parents)");
        // A null token requests the first page. The loop ends when Drive returns no next-page
        // token.
        String pageToken = null;
        do {
            DriveClientHolder gDriveClientHolder = this.driveClient;
            FileList execute = (FileList) gDriveClientHolder.driveClient.files().list()
                    .setSpaces("drive")
                    .setOrderBy("modifiedTime desc")
                    .setFields("nextPageToken,files(id,name,appProperties)")
                    .setPageToken(pageToken)
                    .setQ(sb.toString())
                    .execute();
            List<File> files = execute.getFiles();
            // A page with no file list is skipped, but its next-page token is still followed.
            if (files != null) {
                Iterator<File> it = files.iterator();
                while (it.hasNext()) {
                    visitor.visit(it.next());
                }
            }
            pageToken = execute.getNextPageToken();
        } while (pageToken != null);
    }
}
