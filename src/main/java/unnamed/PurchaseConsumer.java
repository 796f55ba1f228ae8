/*
 * Consumes one acknowledged purchase for a product. It scans billing.acknowledgedPurchases for the
 * first purchase whose first SKU matches productId, ignoring case, and whose token equals
 * this.token (or any token when this.token is null). If it finds one, it starts an async consume
 * and returns false while that is pending. If none matches, it reports failure to the native side
 * and returns true.
 */
package unnamed;

import com.belrebex.framework.playstore.FeralBillingClientAPI$Purchase;
import com.belrebex.nativeframework.FeralGoogleBillingServicesInterface;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;

public final class PurchaseConsumer extends PurchaseCallback {
   public final GoogleBillingManager billing;
   public final String productId;
   public final String token;

   public PurchaseConsumer(GoogleBillingManager billing, String productId, String token) {
      super();
      this.billing = billing;
      this.productId = productId;
      this.token = token;
   }

   @Override
   public final boolean consume() {
      GoogleBillingManager billing = this.billing;
      ArrayList purchases = billing.acknowledgedPurchases;
      int size = purchases.size();
      int index = 0;

      String productId;
      String purchaseToken;
      while(true) {
         productId = this.productId;
         if (index >= size) {
            // The token is read before the SKU check, so it is reset here to keep a non-matching
            // last purchase from counting as found.
            purchaseToken = null;
            break;
         }

         FeralBillingClientAPI$Purchase purchase = (FeralBillingClientAPI$Purchase)purchases.get(index);
         index++;
         purchaseToken = purchase.getPurchaseToken();
         if (!GoogleBillingManager.getFirstSku(purchase).equalsIgnoreCase(productId)) {
            continue;
         }

         String token = this.token;
         if (token == null || token.equals(purchaseToken)) {
            break;
         }
      }

      if (purchaseToken != null) {
         PurchaseCache connection = billing.cache;
         CallbackTask callback = new CallbackTask(5);
         callback.context = this;
         callback.argument = productId;
         // This publishes the callback's fields before consumeAsync can run the callback on
         // another thread.
         VarHandle.storeStoreFence();
         connection.client.consumeAsync(purchaseToken, callback);
         return false;
      } else {
         FeralGoogleBillingServicesInterface.nativeConsumePurchaseCompleted(productId, null, false);
         return true;
      }
   }
}
