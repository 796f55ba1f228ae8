package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's pending purchases options (Play Billing is not served here).
 */
public final class PurchaseOptions
{
    public boolean enabled;
}
