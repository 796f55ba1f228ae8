/*
 * Chains Play services tasks to copy a lock file out of a cloud folder. A nonzero id runs after an
 * earlier task and, if it succeeded and a root folder exists, searches that folder for the lock
 * file by name. It then attaches an id-0 continuation that shares the same owner, builder and
 * lock. Id 0 copies the first match into a local temp file and chains a PurchaseDataReader. Each
 * path that ends here calls notify on the shared lock to wake a thread waiting on it.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.util.List;

public final class LockFileContinuation implements Continuation {
    public final int classId;
    public CloudFileCache owner;
    public StringBuilder builder;
    public Object lock;

    public LockFileContinuation(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object then(Task task) {
        switch (this.classId) {
            case 0:
                CloudFileCache cloudFileCache = this.owner;
                // A failed search has no result to read.
                List list = task.isSuccessful() ? (List) task.getResult() : null;
                // Proceeds only with a successful, non-empty search result.
                if (task.isSuccessful() && list != null && !list.isEmpty()) {
                    // The temp file goes under the external files directory, at the owner's base
                    // path. If createNewFile fails, the error is logged and the context is
                    // finished, but the copy is still attempted.
                    File file = new File(cloudFileCache.context.getExternalFilesDir(null), PathUtils.join(cloudFileCache.basePath, "feral.lock.tmp"));
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        cloudFileCache.context.finish();
                    }
                    // Only the first match is copied, and any further matches are ignored.
                    CloudItem cloudItem = (CloudItem) list.get(0);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        DriveFile driveFile = (DriveFile) cloudItem;
                        DriveClientHolder fileClient = driveFile.client;
                        StreamCopyTask copyTask = new StreamCopyTask(1);
                        copyTask.source = driveFile;
                        copyTask.output = fileOutputStream;
                        // Orders the writes to the task's fields before the task is submitted to
                        // the client.
                        VarHandle.storeStoreFence();
                        BaseTask copy = fileClient.submit(copyTask);
                        PurchaseDataReader purchaseDataReader = new PurchaseDataReader();
                        purchaseDataReader.owner = cloudFileCache;
                        purchaseDataReader.file = file;
                        purchaseDataReader.output = this.builder;
                        purchaseDataReader.lock = this.lock;
                        VarHandle.storeStoreFence();
                        // This path returns the chained task without notifying the lock itself.
                        return copy.continueWithTask(purchaseDataReader);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        cloudFileCache.context.finish();
                    }
                }
                // Reached after a failed or empty search, or after an IOException. notify wakes
                // one thread waiting on the same lock.
                synchronized (this.lock) {
                    this.lock.notify();
                }
                return null;
            default:
                CloudFileCache owner = this.owner;
                StringBuilder builder = this.builder;
                Object lock = this.lock;
                // A failed earlier task or a null root folder skips the search and goes straight
                // to notify.
                if (task.isSuccessful()) {
                    DriveFolder rootFolder = owner.rootFolder;
                    if (rootFolder != null) {
                        Task search = rootFolder.findFiles("feral.lock", "feral.lock", false, true);
                        LockFileContinuation lockFileContinuation = new LockFileContinuation(0);
                        lockFileContinuation.owner = owner;
                        lockFileContinuation.builder = builder;
                        lockFileContinuation.lock = lock;
                        VarHandle.storeStoreFence();
                        return search.continueWithTask(lockFileContinuation);
                    }
                }
                synchronized (lock) {
                    lock.notify();
                }
                return null;
        }
    }
}
