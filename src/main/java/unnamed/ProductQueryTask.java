/*
 * Each instance is one step in GoogleBillingManager's queue. consume returns false when it has
 * started an asynchronous request and true when the step is done. The detail query answers through
 * onSkuDetails, which fills skuDetailsMap and hands the step back under key 100. A purchase reads
 * that map and records itself and its SKU as the pending pair under syncLock before launching the
 * flow. Failures that happen at once are reported to native code straight away.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.DetailsListener;
import com.android.billingclient.api.SkuDetailsRecord;
import com.belrebex.framework.playstore.FeralBillingClientAPI$SkuDetails;
import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue steps that ask the store about products. kind 0 (key 100) queries the details of the SKUs
 * in arg and hands them to native code; kind 1 (key 400) launches the purchase flow for the SKU in
 * arg, whose outcome arrives as a purchases update.
 */
public final class ProductQueryTask extends PurchaseCallback implements DetailsListener
{
    public final GoogleBillingManager manager;
    public final Object arg;
    public final int kind;

    public ProductQueryTask(GoogleBillingManager manager, Object arg, int kind)
    {
        this.manager = manager;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final boolean consume()
    {
        GoogleBillingManager manager = this.manager;
        switch (this.kind)
        {
            case 0:
                // The answer arrives on this object's onSkuDetails; returning false pauses the
                // queue until then.
                manager.cache.client.querySkuDetails(new ArrayList<String>((List<String>) this.arg), this);
                return false;
            default:
            {
                String sku = (String) this.arg;
                FeralBillingClientAPI$SkuDetails skuDetails = (FeralBillingClientAPI$SkuDetails) manager.skuDetailsMap.get(sku.toLowerCase());
                if (skuDetails == null)
                {
                    // The store sent no details for it, so it cannot be bought: item unavailable.
                    manager.notifyPurchaseCompleted(GoogleBillingManager.mapResponseCode(manager, 4), sku);
                    // Returning true marks the step as finished so it leaves the queue.
                    return true;
                }
                // The step and its SKU are recorded before the launch, so the update that ends the
                // flow can find them; syncLock guards the pair.
                synchronized (manager.syncLock)
                {
                    manager.pendingCallback = this;
                    manager.pendingToken = sku;
                }
                BillingResult launchResult = manager.cache.client.launchBillingFlow(manager.host.getActivity(), skuDetails.details);
                // Response code 0 is BillingResponseCode.OK, meaning the flow has opened and the
                // queue waits for its update.
                if (launchResult.responseCode == 0)
                {
                    return false;
                }
                // The flow did not start, so no update will end it.
                synchronized (manager.syncLock)
                {
                    manager.pendingCallback = null;
                    manager.pendingToken = null;
                }
                // mapResponseCode translates the store's code before native code sees it.
                manager.notifyPurchaseCompleted(GoogleBillingManager.mapResponseCode(manager, launchResult.responseCode), sku);
                return true;
            }
        }
    }

    @Override
    public final void onSkuDetails(BillingResult billingResult, List<SkuDetailsRecord> details)
    {
        GoogleBillingManager manager = this.manager;
        // On a failure or null details nothing reaches native code, but the step is still handed
        // back so the queue moves on.
        if (billingResult.responseCode == 0 && details != null)
        {
            ArrayList<FeralBillingClientAPI$SkuDetails> list = new ArrayList<FeralBillingClientAPI$SkuDetails>();
            for (SkuDetailsRecord record : details)
            {
                FeralBillingClientAPI$SkuDetails skuDetails = new FeralBillingClientAPI$SkuDetails();
                skuDetails.details = record;
                // Entries are only added or replaced, never cleared, so details from earlier
                // queries stay available to purchases.
                manager.skuDetailsMap.put(record.sku, skuDetails);
                list.add(skuDetails);
            }
            // Native code receives only this query's products, in the order the store returned
            // them.
            FeralGoogleBillingServicesInterface.nativeProductDetails(list.toArray(new FeralBillingClientAPI$SkuDetails[0]));
        }
        manager.enqueueCallback(100, this);
    }
}
