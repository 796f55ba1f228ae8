/*
 * Handles a purchases update passed on from the store listener. owner must be the
 * GoogleBillingManager, and result and purchases must be set before run. It shares syncLock,
 * pendingCallback and pendingToken with the manager's purchase flow.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Billing work chosen by kind. Case 2 handles a purchases update on the billing queue's thread:
 * the purchases are processed, and a purchase flow waiting on the update ends. A failed flow is
 * reported now; a paid one once its purchase is acknowledged.
 */
public final class QueryRequest implements Runnable
{
    public final int kind;
    public Object owner;
    public BillingResult result;
    public List purchases;

    public QueryRequest(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        GoogleBillingManager manager = (GoogleBillingManager) this.owner;
        // false marks these as live updates. The restored path in QueuedRequest passes true.
        GoogleBillingManager.processPurchases(manager, this.result, this.purchases, false);
        // The lock makes reading, handing back and clearing pendingCallback one step for every
        // holder of syncLock.
        synchronized (manager.syncLock)
        {
            if (manager.pendingCallback != null)
            {
                if (this.result.responseCode != 0)
                {
                    manager.notifyPurchaseCompleted(GoogleBillingManager.mapResponseCode(manager, this.result.responseCode), manager.pendingToken);
                }
                // The waiting callback goes back on the queue whether the flow failed or
                // succeeded. Clearing both fields afterwards means a later update finds no flow
                // waiting.
                manager.enqueueCallback(400, manager.pendingCallback);
                manager.pendingCallback = null;
                manager.pendingToken = null;
            }
        }
    }
}
