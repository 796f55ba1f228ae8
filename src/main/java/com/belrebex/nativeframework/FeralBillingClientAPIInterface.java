/*
 * The outer class carries no state or behaviour and only namespaces SkuDetailsInterface.
 * Subclasses must supply all six product getters, and getPriceAmountMicros is the only one that
 * answers a number rather than a string.
 */
package com.belrebex.nativeframework;

/**
 * The store-neutral shapes native code reads billing data through.
 */
public class FeralBillingClientAPIInterface
{
	/**
	 * A product's details. Native code reads them through these getters.
	 */
	public static abstract class SkuDetailsInterface
	{
		/**
		 * The int argument is ignored.
		 */
		public SkuDetailsInterface(int i) {}

		public abstract String getDescription();
		public abstract String getPrice();
		public abstract long getPriceAmountMicros();
		public abstract String getPriceCurrencyCode();
		public abstract String getSku();
		public abstract String getTitle();
	}
}
