/*
 * Rebuilds a purchase from an existing purchase's original JSON and signature, and reports its
 * products as a new list through getSkus.
 */
package com.belrebex.framework.playstore;

import java.util.ArrayList;

import org.json.JSONException;

import com.android.billingclient.api.NativePurchase;

public final class FeralBillingClientAPI$Purchase extends NativePurchase {
    public FeralBillingClientAPI$Purchase(NativePurchase _purchase) throws JSONException {
        super(_purchase.getOriginalJson(), _purchase.getSignature());
    }

    @Override
    public final ArrayList getSkus() {
        return new ArrayList(this.getProducts());
    }
}
