/*
 * consume works synchronously. queryPurchases on the manager's cache returns a pair holding a
 * result and a purchase list, which processPurchases handles with its last flag false. Returning
 * true lets the flush remove this step and go on.
 */
package unnamed;

import android.util.Pair;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Queue step for key 200 (kind 1): asks the store which purchases the user holds and processes
 * them, so purchases made or acknowledged elsewhere reach native code.
 */
public final class PollingCheck extends PurchaseCallback
{
    public final GoogleBillingManager manager;
    public final int kind;

    public PollingCheck(GoogleBillingManager manager, int kind)
    {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final boolean consume()
    {
        GoogleBillingManager manager = this.manager;
        Pair queryResult = manager.cache.queryPurchases();
        GoogleBillingManager.processPurchases(manager, (BillingResult) queryResult.first, (List) queryResult.second, false);
        return true;
    }
}
