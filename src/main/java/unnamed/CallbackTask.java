/*
 * Carries one callback whose kind chooses what happens when a Tasks continuation, a dialog action
 * or a billing consume response arrives; context and argument are set by the creator before the
 * object is handed on. As a Continuation, kind 0 either chains a combined task of pending work or,
 * when there is none, finishes the sync and resumes startup. Kinds 1 and 2 adopt a folder cache
 * only when it has a folder id, and any other kind opens a lock file under the root folder or else
 * wakes a thread waiting on argument. As an ActionHandler it ends a purchase flow, and as a
 * ConsumeListener it reports a consume result to native code and advances the billing queue.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeListener;
import com.belrebex.framework.playstore.FeralBillingClientAPI$Purchase;
import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;

public final class CallbackTask implements Continuation, ActionHandler, ConsumeListener
{
    /**
     * Both are set by whoever builds the object. Their runtime types depend on kind and on which
     * interface method is called, and each path casts them without a check.
     */
    public Object argument, context;

    /**
     * Selects the branch in then(); handle and onConsumeResponse ignore it.
     */
    public final int kind;

    public CallbackTask(int kind)
    {
        this.kind = kind;
    }

    /**
     * Every control id and event code ends the purchase flow for the item id in argument, using
     * the GoogleBillingManager held as owner of the QueryRequest in context.
     */
    @Override
    public boolean handle(ComponentDialog sender, int controlId, int eventCode, Object[] args)
    {
        QueryRequest activityViewModel = ((QueryRequest)context);
        final String itemId = (String)argument;
        ((GoogleBillingManager) activityViewModel.owner).finishPurchaseFlow(itemId);
        return false;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
    {
        // Kind 5: the store's answer to PurchaseConsumer (context) for the product in argument. A
        // consumed purchase is no longer owned; the queue then moves past key 300.
        PurchaseConsumer consumer = (PurchaseConsumer) context;
        GoogleBillingManager billing = consumer.billing;
        // Response code 0 is the billing library's OK; any other code counts as not consumed.
        boolean consumed = billingResult.responseCode == 0;
        if (consumed)
        {
            // Only on success is the matching token dropped from the acknowledged list, so a
            // failed consume leaves the purchase listed.
            billing.acknowledgedPurchases.removeIf(purchase -> ((FeralBillingClientAPI$Purchase) purchase).getPurchaseToken().equals(purchaseToken));
        }
        // Native code is told in every case, with the product id, the token and the outcome.
        FeralGoogleBillingServicesInterface.nativeConsumePurchaseCompleted((String) argument, purchaseToken, consumed);
        billing.enqueueCallback(300, consumer);
    }

    @Override
    public Object then(Task task)
    {
        switch (kind)
        {
            case 0:
                SyncManager syncManager = (SyncManager) context;
                ArrayList tasks = (ArrayList) argument;
                // Pending tasks are combined into one task, whose completion goes to a
                // DispatchAdapter of kind 3 with syncManager as delegate.
                if (!tasks.isEmpty())
                {
                    BaseTask baseTask = syncManager.driveClient.combineTasks(tasks);
                    final DispatchAdapter dispatchAdapter = new DispatchAdapter(3);
                    dispatchAdapter.delegate = syncManager;
                    // The fence orders the delegate write before the adapter is handed to the
                    // task, which may run it on another thread.
                    VarHandle.storeStoreFence();
                    baseTask.continueWith(dispatchAdapter);
                }
                else if (!syncManager.isDestroyed)
                {
                    // With nothing pending the sync counts as done at once, unless the manager was
                    // destroyed meanwhile; in that case nothing is reported or resumed.
                    syncManager.handleResult(true);
                    syncManager.secondary.resumeStartupAfterDialog();
                }
                return null;
            case 1:
                SyncManager manager = (SyncManager) context;
                DriveFolderCache cache = (DriveFolderCache) argument;
                // A cache without a folder id is ignored, so cacheClient keeps its previous value.
                if (cache.hasFolderId())
                {
                    manager.cacheClient = cache;
                }
                return null;
            case 2:
                CloudFileCache fileCache = ((CloudFileCache) context);
                final DriveFolderCache driveFolderCache = (DriveFolderCache) argument;
                if (driveFolderCache.hasFolderId())
                {
                    fileCache.rootFolder = driveFolderCache;
                    driveFolderCache.initialized = true;
                    driveFolderCache.startId = driveFolderCache.currentId = driveFolderCache.folderId;
                }
                return null;
            default:
                final CloudFileCache cloudFileCache = (CloudFileCache) context;
                final Object payload = argument;
                Task result = null;
                // The result stays null, ending the chain, when the task failed or no root folder
                // is known. The waiter on payload is then woken here.
                if (task.isSuccessful())
                {
                    final DriveFolder rootFolder = cloudFileCache.rootFolder;
                    if (rootFolder != null)
                    {
                        // The lock file task is followed by a TaskCompletionNotifier of kind 1
                        // that receives payload as its lock, and that chained task becomes the
                        // result.
                        final Task lockTask = rootFolder.openFile("feral.lock", "feral.lock", false, true);
                        final TaskCompletionNotifier step = new TaskCompletionNotifier(1);
                        step.lock = payload;
                        VarHandle.storeStoreFence();
                        result = lockTask.continueWithTask(step);
                    }
                }
                if (result == null)
                {
                    // notify needs payload's monitor, so it is taken here; only one waiting thread
                    // is woken.
                    synchronized (payload)
                    {
                        payload.notify();
                    }
                }
                return result;
        }
    }

}
