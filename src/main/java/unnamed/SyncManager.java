package unnamed;

import com.google.android.gms.tasks.Task;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

/**
 * Syncs purchases using a Drive folder cache. isDestroyed is volatile, so handleResult sees the
 * latest value from any thread.
 */
public final class SyncManager
        implements ActionHandler {
    public static final Object LOCK = new Object();
    public SaintsRowCloudActivity primary;
    public SaintsRowCloudActivity secondary;
    public DriveClientHolder billingClient;
    public HashMap cache;
    public DriveFolderCache cacheClient;
    public String accountName;
    public ArrayList ownedItems;
    public ArrayList purchases;
    public ArrayList pendingItems;
    public boolean isRunning;
    public volatile boolean isDestroyed;

    @Override
    public final boolean handle(ComponentDialog dialog, int action, int requestCode, Object[] userData) {
        DriveClientHolder holder = this.billingClient;
        DeviceAddedTask task = new DeviceAddedTask(0);
        task.target = this;
        task.value = requestCode;
        // The fence publishes the task fields before the task reaches the executor.
        VarHandle.storeStoreFence();
        new DelayedExecutor((ExecutorService) holder.executor).execute(task);
        return false;
    }

    /**
     * Returns false when the client is not ready. Returns true once asynchronous work has been
     * scheduled.
     */
    public final boolean syncPurchases() {
        HashMap data = this.cache;
        DriveClientHolder holder = this.billingClient;
        if (!holder.isAvailable()) {
            return false;
        }
        // With no folder cache yet, it builds and fetches one first. CallbackTask(1) and
        // SyncCompleteListener(0) handle the outcome.
        if (this.cacheClient == null) {
            String account = this.accountName;
            holder.getClass();
            DriveFolderCache folder = new DriveFolderCache(holder, null, account);
            Task t = folder.loadRemote();
            CallbackTask task = new CallbackTask(1);
            task.context = this;
            task.argument = folder;
            // The fence makes context and argument visible before the continuation can run.
            VarHandle.storeStoreFence();
            Task result = t.continueWith(task);
            SyncCompleteListener callback = new SyncCompleteListener(0);
            callback.manager = this;
            VarHandle.storeStoreFence();
            result.addOnCompleteListener(callback);
            return true;
        }
        ArrayList pending = new ArrayList<>();
        Iterator iterator = data.values().iterator();
        if (!iterator.hasNext()) {
            if (pending.isEmpty()) {
                ArrayList toSave = new ArrayList<>();
                ArrayList local = new ArrayList<>();
                Iterator iterator2 = this.purchases.iterator();
                if (!iterator2.hasNext()) {
                    Iterator iterator3 = data.values().iterator();
                    if (!iterator3.hasNext()) {
                        // Reached only when both the cache and purchases are empty. The batch is
                        // therefore empty, and CallbackTask(0) receives the empty local list.
                        Task t2 = holder.combineTasks(toSave);
                        CallbackTask task2 = new CallbackTask(0);
                        task2.context = this;
                        task2.argument = local;
                        VarHandle.storeStoreFence();
                        t2.continueWith(task2);
                        return true;
                    }
                    iterator3.next().getClass();
                    ErrorThrower.throwClassCast();
                    return false;
                }
                iterator2.next().getClass();
                ErrorThrower.throwClassCast();
                return false;
            }
            Task t3 = holder.combineTasks(pending);
            SyncCompleteListener callback2 = new SyncCompleteListener(1);
            callback2.manager = this;
            VarHandle.storeStoreFence();
            t3.addOnCompleteListener(callback2);
            return true;
        }
        iterator.next().getClass();
        ErrorThrower.throwClassCast();
        return false;
    }

    /**
     * Does nothing after destruction or when there are no purchases.
     */
    public final void handleResult(boolean mAutoConnect) {
        if (this.isDestroyed) {
            return;
        }
        if (this.purchases.size() > 0) {
            ArrayList purchases = this.purchases;
            if (mAutoConnect) {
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
