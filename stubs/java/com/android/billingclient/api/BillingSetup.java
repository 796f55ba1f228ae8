package com.android.billingclient.api;

import android.app.Activity;

/**
 * Stand-in for Play Billing's BillingClient builder (Play Billing is not served here).
 */
public final class BillingSetup
{
    public Activity activity;
    public BillingListener listener;
    public PurchaseOptions options;

    public BillingConnection create()
    {
        // Builds even with a null listener or with pending purchases off, which Play Billing's
        // builder refuses with an exception.
        return new BillingConnection( this.listener );
    }
}
