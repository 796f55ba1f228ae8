/*
 * Adapts the SkuDetailsRecord in the public details field to the SkuDetailsInterface getters,
 * passing title, description and SKU straight through. The three price getters answer only for
 * type "inapp": any other type gives an empty string or -1, and an inapp record without price
 * details gives an empty string or 0. The details field must be assigned before any getter runs,
 * since each getter reads it directly.
 */
package com.belrebex.framework.playstore;

import com.belrebex.nativeframework.FeralBillingClientAPIInterface;

import com.android.billingclient.api.SkuDetailsRecord;

public final class FeralBillingClientAPI$SkuDetails extends FeralBillingClientAPIInterface.SkuDetailsInterface {
    public SkuDetailsRecord details;

    @Override
    public final String getDescription() {
        return this.details.description;
    }

    @Override
    public final String getPrice() {
        switch (details.type) {
            case "inapp":
                break;
            default:
                return "";
        }

        return details.getPriceDetails() != null ? details.getPriceDetails().price : "";
    }

    @Override
    public final long getPriceAmountMicros() {
        switch (details.type) {
            case "inapp":
                break;
            default:
                return -1L;
        }

        // Non-inapp types give -1, while an inapp record lacking price details gives 0.
        return details.getPriceDetails() != null ? details.getPriceDetails().priceAmountMicros : 0L;
    }

    @Override
    public final String getPriceCurrencyCode() {
        switch (details.type) {
            case "inapp":
                break;
            default:
                return "";
        }

        return details.getPriceDetails() != null ? details.getPriceDetails().currencyCode : "";
    }

    @Override
    public final String getSku() {
        return this.details.sku;
    }

    @Override
    public final String getTitle() {
        return this.details.title;
    }

    /**
     * Passes 0 to the SkuDetailsInterface constructor; details stays null until a caller assigns
     * it.
     */
    public FeralBillingClientAPI$SkuDetails() {
        super(0);
    }
}
