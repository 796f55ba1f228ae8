/*
 * Runs owner.listFiles over items with a FileListCallback that fills a new list. The task's kind
 * also sets the callback's kind: task kind 0 builds FileListCallback(1), and every other kind
 * builds FileListCallback(0).
 */
package unnamed;

import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lists files for owner into a fresh list through a FileListCallback. Kind 0 stores an IOException
 * in owner.status. Other kinds drop it. Either way the task returns null on failure.
 */
public final class ListLoadTask implements Callable {
    public final int kind;
    public DriveFolderCache owner;
    public ArrayList items;

    public ListLoadTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object call() {
        ArrayList list = null;
        switch (this.kind) {
            case 0: {
                DriveFolderCache owner = this.owner;
                ArrayList items = this.items;
                try {
                    ArrayList files = new ArrayList<>();
                    FileListCallback callback = new FileListCallback(1);
                    callback.owner = owner;
                    callback.files = files;
                    // The fence orders the callback's field writes before the callback is handed
                    // to listFiles.
                    VarHandle.storeStoreFence();
                    owner.listFiles(items, callback);
                    // The list is returned only if listFiles completes without an IOException. Any
                    // entries the callback added before a failure are discarded with it.
                    list = files;
                } catch (IOException e) {
                    AtomicReference failure = owner.status;
                    // getClass() throws NullPointerException if driveClient is null.
                    // DriveClientHolder.toFailure is static, so the client itself is never used.
                    owner.driveClient.getClass();
                    failure.set(DriveClientHolder.toFailure(e));
                }
                return list;
            }
            default: {
                DriveFolderCache owner = this.owner;
                ArrayList items = this.items;
                try {
                    ArrayList files = new ArrayList<>();
                    FileListCallback callback = new FileListCallback(0);
                    callback.owner = owner;
                    callback.files = files;
                    VarHandle.storeStoreFence();
                    owner.listFiles(items, callback);
                    list = files;
                } catch (IOException e) {
                    e.toString();
                }
                return list;
            }
        }
    }
}
