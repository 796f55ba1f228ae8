package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's consume listener (Play Billing is not served here).
 */
public interface ConsumeListener
{
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
