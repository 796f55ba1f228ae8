/*
 * Handles dialog actions by posting a DeviceAddedTask with the request code to the drive client's
 * executor, and syncs purchases with a remote folder cache. syncPurchases returns false when the
 * drive client is unavailable. Without a folder cache, it creates one for accountName, loads it
 * remotely and chains CallbackTask(1) and SyncCompleteListener(0) onto the load. handleResult
 * returns at once after isDestroyed is set or when purchases is empty.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SyncManager
        implements ActionHandler {
    public static final Object LOCK = new Object();
    public SaintsRowCloudActivity primary;
    public SaintsRowCloudActivity secondary;
    public DriveClientHolder driveClient;
    public HashMap cache;
    public DriveFolderCache cacheClient;
    public String accountName;
    public ArrayList ownedItems;
    public ArrayList purchases;
    public ArrayList pendingItems;
    public boolean isRunning;
    /**
     * Volatile, so handleResult sees a write made from any thread.
     */
    public volatile boolean isDestroyed;

    @Override
    public final boolean handle(ComponentDialog dialog, int action, int requestCode, Object[] userData) {
        DeviceAddedTask task = new DeviceAddedTask(0);
        task.target = this;
        task.value = requestCode;
        VarHandle.storeStoreFence();
        new DelayedExecutor(this.driveClient.executor).execute(task);
        return false;
    }

    public final boolean syncPurchases() {
        HashMap data = this.cache;
        DriveClientHolder holder = this.driveClient;
        // With the drive client unavailable, nothing is scheduled and false tells the caller no
        // sync started.
        if (!holder.isAvailable()) {
            return false;
        }
        // On this path the method only creates and loads the folder cache. CallbackTask(1)
        // receives the new folder, SyncCompleteListener(0) runs when that continuation completes,
        // and true comes back before either has run.
        if (this.cacheClient == null) {
            String account = this.accountName;
            DriveFolderCache folder = new DriveFolderCache(holder, null, account);
            Task load = folder.loadRemote();
            CallbackTask folderTask = new CallbackTask(1);
            folderTask.context = this;
            folderTask.argument = folder;
            VarHandle.storeStoreFence();
            Task result = load.continueWith(folderTask);
            SyncCompleteListener callback = new SyncCompleteListener(0);
            callback.manager = this;
            VarHandle.storeStoreFence();
            result.addOnCompleteListener(callback);
            return true;
        }
        ArrayList pending = new ArrayList<>();
        Iterator cacheIterator = data.values().iterator();
        if (!cacheIterator.hasNext()) {
            if (pending.isEmpty()) {
                ArrayList toSave = new ArrayList<>();
                ArrayList local = new ArrayList<>();
                Iterator purchaseIterator = this.purchases.iterator();
                if (!purchaseIterator.hasNext()) {
                    Iterator recheckIterator = data.values().iterator();
                    if (!recheckIterator.hasNext()) {
                        // toSave is still empty on this path. CallbackTask(0) continues with the
                        // local list once the combined task completes.
                        Task saved = holder.combineTasks(toSave);
                        CallbackTask saveTask = new CallbackTask(0);
                        saveTask.context = this;
                        saveTask.argument = local;
                        VarHandle.storeStoreFence();
                        saved.continueWith(saveTask);
                        return true;
                    }
                    recheckIterator.next().getClass();
                    ErrorThrower.throwClassCast();
                    return false;
                }
                purchaseIterator.next().getClass();
                ErrorThrower.throwClassCast();
                return false;
            }
            Task batch = holder.combineTasks(pending);
            SyncCompleteListener batchCallback = new SyncCompleteListener(1);
            batchCallback.manager = this;
            VarHandle.storeStoreFence();
            batch.addOnCompleteListener(batchCallback);
            return true;
        }
        cacheIterator.next().getClass();
        ErrorThrower.throwClassCast();
        return false;
    }

    public final void handleResult(boolean succeeded) {
        if (this.isDestroyed) {
            return;
        }
        if (this.purchases.size() > 0) {
            ArrayList purchases = this.purchases;
            if (succeeded) {
                if (purchases.get(0) == null) {
                    this.primary.getFilesDir();
                    NullPointerException throwable = null;
                    throw throwable;
                }
                ErrorThrower.throwClassCast();
                return;
            }
            purchases.get(0).getClass();
            ErrorThrower.throwClassCast();
        }
    }
}
