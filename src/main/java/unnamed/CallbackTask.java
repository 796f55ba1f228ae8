package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One class serves several callback shapes. kind picks the branch, and context and argument are
 * cast to different types for each kind.
 */
public final class CallbackTask implements Continuation, ActionHandler, SynchronizationGuard.CriticalSection
{
    public Object argument, context;

    public final int kind;

    public CallbackTask(int kind)
    {
        this.kind = kind;
    }

    @Override
    public boolean handle(ComponentDialog sender, int controlId, int eventCode, Object[] args)
    {
        // Completes the purchase flow for the item id held in argument; always reports false.
        QueryRequest activityViewModel = ((QueryRequest)context);
        final String itemId = (String)argument;
        ((GoogleBillingManager) activityViewModel.manager).finishPurchaseFlow(itemId);
        return false;
    }

    @Override
    public Object execute()
    {
        switch (kind)
        {
            // Kind 5 passes argument as an Iterable; every other kind passes it as a HashMap.
            case 5:
                return Uploader.e((Uploader) context, (Iterable) argument);
            default:
                return Uploader.h((Uploader) context, (HashMap) argument);
        }
    }

    @Override
    public Object then(Task task)
    {
        switch (kind)
        {
            case 0:
                SyncManager syncManager = (SyncManager) context;
                ArrayList arrayList = (ArrayList) argument;
                // A non-empty batch chains DispatchAdapter(3) on its result. An empty batch
                // reports success at once unless the manager is already destroyed.
                if (!arrayList.isEmpty())
                {
                    BaseTask baseTask = syncManager.billingClient.executeAll(arrayList);
                    final DispatchAdapter dispatchAdapter = new DispatchAdapter(3);
                    dispatchAdapter.delegate = syncManager;
                    VarHandle.storeStoreFence();
                    baseTask.continueWith(dispatchAdapter);
                }
                else if (!syncManager.isDestroyed)
                {
                    syncManager.handleResult(true);
                    syncManager.secondary.notifySyncFinished();
                }
                return null;
            case 1:
                SyncManager SyncManager = (SyncManager) context;
                DriveFolderCache o = (DriveFolderCache) argument;
                // A cache without a folder id is ignored, and the current one stays.
                if (o.hasFolderId())
                {
                    SyncManager.cacheClient = o;
                }
                return null;
            case 2:
                CloudFileCache pVar = ((CloudFileCache) context);
                Object argument1 = argument;
                final DriveFolderCache driveFolderCache = (DriveFolderCache) argument1;
                if (driveFolderCache.hasFolderId())
                {
                    pVar.rootFolder = driveFolderCache;
                    driveFolderCache.initialized = true;
                    // Start and current positions both reset to the root's folder id.
                    driveFolderCache.startId = driveFolderCache.currentId = driveFolderCache.folderId;
                }
                return null;
            default:
                final CloudFileCache cloudFileCache = (CloudFileCache) context;
                final Object payload = argument;
                Task result = null;
                // The result stays null, ending the chain, when the task failed or no root folder
                // is known.
                if (task.isSuccessful())
                {
                    final SessionState rootFolder = cloudFileCache.rootFolder;
                    if (rootFolder != null)
                    {
                        final Task lockTask = rootFolder.openFile("feral.lock", "feral.lock", false, true);
                        final TaskChainStep step = new TaskChainStep(1);
                        step.payload = payload;
                        VarHandle.storeStoreFence();
                        result = lockTask.continueWithTask(step);
                    }
                }
                return result;
        }
    }

}
