/*
 * Asks the connection's store client for the purchases it holds and wraps each one for native
 * code. The store's BillingResult is always the pair's first element, so callers can read the
 * response code even when the list is null.
 */
package unnamed;

import android.util.Pair;

import com.android.billingclient.api.BillingConnection;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.NativePurchase;
import com.belrebex.framework.playstore.FeralBillingClientAPI$Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The store client of one connection. queryPurchases answers the store's result with the held
 * purchases wrapped for native code; the list is null when the query fails.
 */
public final class PurchaseCache
{
    public BillingConnection client;

    public final Pair queryPurchases()
    {
        Pair<BillingResult, List<NativePurchase>> answer = this.client.queryPurchases();
        ArrayList<FeralBillingClientAPI$Purchase> purchases = null;
        // Code 0 is the billing library's OK. A success that comes with a null list is treated
        // like a failure.
        if (answer.first.responseCode == 0 && answer.second != null)
        {
            purchases = new ArrayList<FeralBillingClientAPI$Purchase>();
            // A purchase whose JSON cannot be parsed ends the loop. The purchases wrapped before
            // it are still returned, and those after it are left out.
            try
            {
                for (NativePurchase purchase : answer.second)
                {
                    purchases.add(new FeralBillingClientAPI$Purchase(purchase));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return new Pair(answer.first, purchases);
    }
}
