/*
 * Abstract Google Play billing layer that leaves every method of the generic billing interface to
 * subclasses. It adds static native callbacks that pass purchase results, product details,
 * acknowledged and processed purchases and consumption outcomes into native code. A subclass runs
 * the store flow in Java and reports each outcome through the matching native method.
 */
package com.belrebex.nativeframework;

import com.belrebex.framework.playstore.FeralBillingClientAPI$Purchase;
import com.belrebex.framework.playstore.FeralBillingClientAPI$SkuDetails;

// Google billing implements generic billing interface
public abstract class FeralGoogleBillingServicesInterface implements FeralBillingServicesInterface
{
	/**
	 * Both constructors do nothing, and the int argument is unused.
	 */
	public FeralGoogleBillingServicesInterface() {}

	public FeralGoogleBillingServicesInterface(int i) {}

	public static native void nativeSetObfuscatedAccountID(String obfuscatedAccountID );
	public static native void nativeRequestPurchaseCompleted(int reponseCode, String skuName);
	public static native void nativeAcknowledgePurchase(FeralBillingClientAPI$Purchase purchase);
	public static native void nativeProductDetails(FeralBillingClientAPI$SkuDetails []skuDetails);
	/**
	 * Processes a whole array of purchases in one call; the boolean consume and status flags
	 * travel with it.
	 */
	public static native void nativeProcessPurchaseItems(boolean consume, FeralBillingClientAPI$Purchase []purchases, boolean isStatusOk);
	public static native void nativeConsumePurchaseCompleted(String purchaseToken, String sku, boolean success);

	/**
	 * Redeclaring the interface methods as abstract adds no behaviour; concrete subclasses must
	 * still implement each one.
	 */
	@Override
	abstract public void notifyNativeIsLoaded();
	@Override
	abstract public void addInAppProducts(String [] productSkus);
	@Override
	abstract public void requestPurchase(String purchaseIdentifier);
	@Override
	abstract public void acknowledgePurchase(String beautyToken, String productId);
	@Override
	abstract public long getPurchaseTime(String productId);
	@Override
	abstract public void consumePurchase(String beautyToken, String productId);
	@Override
	abstract public void acknowledgePurchaseFailed(String beautyToken, String productId);
}
