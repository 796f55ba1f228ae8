/*
 * Carries one acknowledgement answer from the store to the manager. The fields are filled before
 * the task is posted, and run updates the manager's purchaseMap, its acknowledged list and the
 * native notification.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.belrebex.framework.playstore.FeralBillingClientAPI$Purchase;

/**
 * Handles the store's answer to an acknowledgement on the billing queue's thread. Once
 * acknowledged, the purchase is complete and owned; a refused acknowledgement is reported and the
 * token dropped, so a later update asks native code again.
 */
public final class PurchaseResultTask implements Runnable
{
    public GoogleBillingManager manager;
    public BillingResult result;
    public String productId;
    public String purchaseToken;
    public FeralBillingClientAPI$Purchase purchase;

    @Override
    public final void run()
    {
        GoogleBillingManager manager = this.manager;
        // Removed before the branch, so neither outcome leaves the purchase in purchaseMap.
        manager.purchaseMap.remove(this.purchaseToken);
        if (this.result.responseCode == 0)
        {
            manager.acknowledgedPurchases.add(this.purchase);
            manager.notifyPurchaseCompleted(0, this.productId);
        }
        else
        {
            // Native code gets the manager's mapped code, not the store's raw code.
            manager.notifyPurchaseCompleted(GoogleBillingManager.mapResponseCode(manager, this.result.responseCode), this.productId);
        }
    }
}
