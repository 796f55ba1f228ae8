/*
 * consume puts the manager into a BillingCallbackHolder and loads a PurchaseDataReader with that
 * holder, sku, token and purchase. It then sends the acknowledge request for token through the
 * manager's cached client and returns true as soon as the request is sent, before any answer
 * arrives.
 */
package unnamed;

import com.belrebex.framework.playstore.FeralBillingClientAPI$Purchase;

import java.lang.invoke.VarHandle;

/**
 * Queue step for key 500: asks the store to acknowledge a purchase native code has accepted. The
 * answer is handled by PurchaseResultTask.
 */
public final class AcknowledgeCallback extends PurchaseCallback
{
    public final GoogleBillingManager manager;
    public final FeralBillingClientAPI$Purchase purchase;
    public final String sku;
    public final String token;

    public AcknowledgeCallback(GoogleBillingManager manager, FeralBillingClientAPI$Purchase purchase, String sku, String token)
    {
        this.manager = manager;
        this.purchase = purchase;
        this.sku = sku;
        this.token = token;
    }

    @Override
    public final boolean consume()
    {
        BillingCallbackHolder holder = new BillingCallbackHolder();
        holder.manager = this.manager;
        PurchaseDataReader listener = new PurchaseDataReader();
        listener.owner = holder;
        listener.file = this.sku;
        listener.output = this.token;
        listener.lock = this.purchase;
        // Orders the listener's field writes before the listener is handed to acknowledgePurchase.
        VarHandle.storeStoreFence();
        this.manager.cache.client.acknowledgePurchase(this.token, listener);
        return true;
    }
}
