/*
 * Declares store-neutral billing calls: register product SKUs, request a purchase, then
 * acknowledge, consume or report failure for it, keyed by product id.
 */
package com.belrebex.nativeframework;

public interface FeralBillingServicesInterface
{
	void notifyNativeIsLoaded();
	void addInAppProducts(String [] productSkus);
	void requestPurchase(String purchaseIdentifier);
	void acknowledgePurchase(String beautyToken, String productId);
	long getPurchaseTime(String productId);
	void consumePurchase(String beautyToken, String productId);
	void acknowledgePurchaseFailed(String beautyToken, String productId);
}
