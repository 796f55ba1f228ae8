/*
 * Runs one of three jobs on a GoogleBillingManager, picked by the id fixed at construction:
 * dismissing its dialog, a one-time billing connection setup, or a plain product detail query.
 * target must be assigned before the task runs, because run uses it without a null check.
 */
package unnamed;

import com.android.billingclient.api.BillingConnection;
import com.android.billingclient.api.BillingSetup;
import com.android.billingclient.api.PurchaseOptions;
import com.google.androidgamesdk.GameActivity;

import java.lang.invoke.VarHandle;

public final class DeferredBillingTask implements Runnable
{
    /**
     * 0 dismisses the dialog, 1 performs the connection setup, and any other value only re-queries
     * the product details.
     */
    public final int taskId;
    public GoogleBillingManager target;

    public DeferredBillingTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run()
    {
        switch (this.taskId) {
            case 0:
                {
                    CommonDialog dialog = this.target.dialog;
                    if (dialog != null)
                    {
                        dialog.dismiss();
                        // Cleared so that a later case-0 run finds null and does nothing.
                        this.target.dialog = null;
                    }
                }
                break;
            case 1:
                {
                    // We only need to query once per lifetime
                    this.target.lock.writeLock().lock();
                    try
                    {
                        // querying is read and set under the write lock, so while it stays true a
                        // repeated case-1 run skips the whole setup.
                        if (!this.target.querying) {
                            this.target.querying = true;
                            this.target.queryDetails(this.target.skuList);

                            PurchaseOptions billingOptions = new PurchaseOptions();
                            billingOptions.enabled = true;
                            // Each fence orders the field stores above it before the object is
                            // stored into another field, so a thread reading that reference sees
                            // those fields already set.
                            VarHandle.storeStoreFence();

                            GameActivity activity = this.target.host.getActivity();
                            BillingSetup setup = new BillingSetup();
                            setup.activity = activity;
                            VarHandle.storeStoreFence();
                            setup.listener = this.target;
                            setup.options = billingOptions;
                            BillingConnection connection = setup.create();
                            PurchaseCache cache = new PurchaseCache();
                            cache.client = connection;
                            VarHandle.storeStoreFence();

                            this.target.cache = cache;
                            this.target.cache.client.connect(this.target);
                        }
                    }
                    finally
                    {
                        // Released in finally so a failing setup cannot leave the lock held;
                        // onResume takes the read side of this same lock.
                        this.target.lock.writeLock().unlock();
                    }
                }
                break;
            default:
                this.target.queryDetails(this.target.skuList);
                break;
        }
    }
}
